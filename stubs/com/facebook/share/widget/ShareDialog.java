/*
 * Stand-in for the Facebook SDK's ShareDialog (a sign-in/share service, not rebuilt): show starts the
 * Facebook client's share activity for a result, and the activity's CallbackManager hands that
 * result to the callback registered here.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {
    private static final int REQUEST_CODE = 0xface;
    private static final String CLIENT_PACKAGE = "com.facebook.katana";
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, callback);
    }

    /**
     * Both show methods start the Facebook client directly, so startActivityForResult throws
     * ActivityNotFoundException without that app, where the SDK's dialog can fall back to its web
     * share dialog.
     */
    public void show(ShareLinkContent content) {
        start(clientIntent(String.valueOf(content.getContentUrl())).putExtra("quote", content.getQuote()));
    }

    public void show(SharePhotoContent content) {
        ArrayList<String> captions = new ArrayList<>();
        for (SharePhoto photo : content.getPhotos()) {
            captions.add(photo.getCaption());
        }
        start(clientIntent(String.valueOf(content.getContentUrl())).putStringArrayListExtra("captions", captions));
    }

    private Intent clientIntent(String link) {
        return new Intent("com.facebook.platform.PLATFORM_ACTIVITY").setPackage(CLIENT_PACKAGE).putExtra("link", link);
    }

    private void start(Intent intent) {
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
