/*
 * Stand-in for Twitter Kit's TweetComposer (a sign-in/share service, not rebuilt): show opens the
 * Twitter client's composer with the text and url, or, without the client, the web composer.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {
    private static final String CLIENT_PACKAGE = "com.twitter.android";

    public static class Builder {
        private final Context context;
        private String text = "";
        private URL url;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Twitter Kit's builder rejects a null text or a second call; this stub takes any value,
         * and a null text shows as "null" in both intents.
         */
        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public void show() {
            String urlText = url == null ? "" : url.toString();
            Intent intent;
            try {
                context.getPackageManager().getPackageInfo(CLIENT_PACKAGE, 0);
                intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(CLIENT_PACKAGE)
                        .putExtra(Intent.EXTRA_TEXT, text + " " + urlText);
            } catch (PackageManager.NameNotFoundException e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text="
                        + Uri.encode(text) + "&url=" + Uri.encode(urlText)));
            }
            context.startActivity(intent);
        }
    }
}
