/*
 * Stand-in for the WeChat OpenSDK's WXAPIFactory (a sign-in/share service, not rebuilt). Its IWXAPI
 * asks the PackageManager for the WeChat client, and sendReq starts the client with the message.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public final class WXAPIFactory {
    private static final String CLIENT_PACKAGE = "com.tencent.mm";

    private WXAPIFactory() {
    }

    /**
     * This stub ignores checkSignature, while the real OpenSDK uses it to check the installed
     * WeChat client's signature before working with it.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredAppId = appId;

            @Override
            public boolean registerApp(String appId) {
                registeredAppId = appId;
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    return context.getPackageManager().getPackageInfo(CLIENT_PACKAGE, 0) != null;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                Intent intent = new Intent("com.tencent.mm.opensdk.SEND_MESSAGE").setPackage(CLIENT_PACKAGE)
                        .putExtra("appId", registeredAppId)
                        .putExtra("transaction", req.transaction)
                        .putExtra("scene", req.scene)
                        .putExtra("title", req.message.title)
                        .putExtra("description", req.message.description)
                        .putExtra("thumbData", req.message.thumbData)
                        .putExtra("webpageUrl", req.message.mediaObject.webpageUrl);
                context.startActivity(intent);
                return true;
            }
        };
    }
}
