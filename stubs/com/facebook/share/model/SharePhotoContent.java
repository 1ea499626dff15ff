/* Stand-in for the Facebook SDK's SharePhotoContent (a sign-in/share service, not rebuilt): photos and a link. */
package com.facebook.share.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent {
    private final List<SharePhoto> photos = new ArrayList<>();
    private Uri contentUrl;

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static final class Builder {
        private final SharePhotoContent content = new SharePhotoContent();

        public Builder addPhoto(SharePhoto photo) {
            content.photos.add(photo);
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            content.contentUrl = contentUrl;
            return this;
        }

        /**
         * build() hands out the builder's own object, so a later addPhoto still changes it, while
         * the SDK's build makes a new one.
         */
        public SharePhotoContent build() {
            return content;
        }
    }
}
