/* Stand-in for the Facebook SDK's SharePhoto (a sign-in/share service, not rebuilt): a bitmap and its caption. */
package com.facebook.share.model;

import android.graphics.Bitmap;

public final class SharePhoto {
    private Bitmap bitmap;
    private String caption;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getCaption() {
        return caption;
    }

    public static final class Builder {
        private final SharePhoto photo = new SharePhoto();

        public Builder setBitmap(Bitmap bitmap) {
            photo.bitmap = bitmap;
            return this;
        }

        public Builder setCaption(String caption) {
            photo.caption = caption;
            return this;
        }

        public SharePhoto build() {
            return photo;
        }
    }
}
