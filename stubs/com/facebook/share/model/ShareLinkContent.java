/* Stand-in for the Facebook SDK's ShareLinkContent (a sign-in/share service, not rebuilt): a link and its quote. */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    private String quote;
    private Uri contentUrl;

    public String getQuote() {
        return quote;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static final class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setQuote(String quote) {
            content.quote = quote;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            content.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return content;
        }
    }
}
