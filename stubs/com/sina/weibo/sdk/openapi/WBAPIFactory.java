/*
 * Stand-in for the Weibo SDK's WBAPIFactory (a sign-in/share service, not rebuilt). Its IWBAPI asks
 * the PackageManager for the Weibo client, and a share starts the client's share activity for a
 * result. The client's result: no data is a cancel; the "errCode" extra 0 a completion, 1 a cancel,
 * any other an error with the "errMsg" extra.
 */
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public final class WBAPIFactory {
    private static final String CLIENT_PACKAGE = "com.sina.weibo";
    private static final int REQUEST_SHARE = 10001;

    private WBAPIFactory() {
    }

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            private AuthInfo authInfo;
            private boolean loggerEnabled;

            @Override
            public void registerApp(Context context, AuthInfo authInfo) {
                this.authInfo = authInfo;
            }

            @Override
            public void setLoggerEnable(boolean enable) {
                loggerEnabled = enable;
            }

            @Override
            public boolean isWBAppInstalled() {
                try {
                    return context.getPackageManager().getPackageInfo(CLIENT_PACKAGE, 0) != null;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            // clientOnly is ignored and the share always targets the Weibo client, so
            // startActivityForResult throws ActivityNotFoundException when the client is absent,
            // where the SDK with clientOnly false falls back to its web share page.
            @Override
            public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
                Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY").setPackage(CLIENT_PACKAGE)
                        .putExtra("appKey", authInfo == null ? null : authInfo.getAppKey());
                if (message.textObject != null) {
                    intent.putExtra("title", message.textObject.title).putExtra("text", message.textObject.text);
                }
                if (message.imageObject != null) {
                    intent.putExtra("image", message.imageObject.imageData);
                }
                if (message.mediaObject != null) {
                    intent.putExtra("url", message.mediaObject.actionUrl).putExtra("thumb", message.mediaObject.thumbData);
                }
                if (loggerEnabled) {
                    Log.d("WBAPI", "shareMessage to " + CLIENT_PACKAGE);
                }
                activity.startActivityForResult(intent, REQUEST_SHARE);
            }

            @Override
            public void doResultIntent(Intent data, WbShareCallback callback) {
                int errCode = data == null ? 1 : data.getIntExtra("errCode", -1);
                if (errCode == 0) {
                    callback.onComplete();
                } else if (errCode == 1) {
                    callback.onCancel();
                } else {
                    callback.onError(new UiError(errCode, data.getStringExtra("errMsg"), null));
                }
            }
        };
    }
}
