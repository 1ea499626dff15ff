/*
 * Runs a Facebook link share as a short-lived activity. onCreate reads the title, text, imgName
 * and url extras from the launching intent and passes them to share, which posts url as a link
 * with text as its quote through a ShareDialog. The dialog's callback is registered on a new
 * CallbackManager, and onActivityResult must forward results to that manager for any callback to
 * fire. Each callback outcome is logged, shown as a toast on ShareManager's activity and relayed
 * to ShareActionListener, and then the activity finishes.
 */
package com.ixtarix.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookShare extends Activity {
    private ShareDialog shareDialog;
    /**
     * Both fields are set by share or shareImage. If onActivityResult runs while callbackManager
     * is still null, the exception lands in its catch and is reported through OnShareFail.
     */
    private CallbackManager callbackManager;

    /**
     * Used by both share methods. Each branch catches its own exceptions, such as a failing toast,
     * and still relays an outcome to the listener before finishing.
     */
    private final FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            try {
                Log.e("Facebook分享", "取消分享");
                Toast.makeText(ShareManager.getInstance().getActivity(), "取消分享", Toast.LENGTH_LONG).show();
                ShareActionListener.onCancel();
            } catch (Exception e) {
                Log.e("Facebook分享", e.toString());
                ShareActionListener.onCancel();
            }
            finish();
        }

        @Override
        public void onError(FacebookException error) {
            try {
                Log.e("Facebook分享", "分享失败");
                Toast.makeText(ShareManager.getInstance().getActivity(), "分享失败", Toast.LENGTH_LONG).show();
                ShareActionListener.onError();
            } catch (Exception e) {
                Log.e("Facebook分享", e.toString());
                ShareActionListener.onError();
            }
            finish();
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            try {
                Log.e("Facebook分享", "分享成功");
                Toast.makeText(ShareManager.getInstance().getActivity(), "分享成功", Toast.LENGTH_LONG).show();
                ShareActionListener.onComplete();
            } catch (Exception e) {
                Log.e("Facebook分享", e.toString());
                ShareActionListener.onError();
            }
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Log.e("Facebook分享", e.toString());
            ShareActionListener.OnShareFail(ShareConfig._errorThrowable);
        }
        // The callbacks run inside the forwarded call and finish on their own, but this call ends
        // the activity even when the forwarding itself throws.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Log.v("Facebook分享", "启动Facebook分享");
            Intent starter = getIntent();
            share(
                    starter.getStringExtra("title"),
                    starter.getStringExtra("text"),
                    starter.getStringExtra("imgName"),
                    starter.getStringExtra("url"));
        } catch (Exception e) {
            Log.e("Facebook分享", e.toString());
            ShareActionListener.OnShareFail(ShareConfig._errorThrowable);
            // finish is called only on failure, because after a successful start the activity must
            // stay alive to receive the dialog's result in onActivityResult.
            finish();
        }

    }

    /**
     * title and imgName are accepted but are not put into the shared content.
     */
    public void share(String title, String text, String imgName, String url) {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setQuote(text)
                .setContentUrl(Uri.parse(url))
                .build();
        shareDialog.show(content);
    }

    /**
     * Follows the same flow as share, but posts bitmap as a photo with text as its caption and url
     * as the content URL. The result still has to come back through onActivityResult.
     */
    public void shareImage(String title, String text, String imgName, Bitmap bitmap, String url) {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .setCaption(text)
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .setContentUrl(Uri.parse(url))
                .build();

        shareDialog.show(content);
    }
}
