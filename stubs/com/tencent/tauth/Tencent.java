/*
 * Stand-in for the QQ SDK's Tencent (a sign-in/share service, not rebuilt). A share starts the QQ
 * client's share activity for a result (request code 10103 for QQ, 10104 for QZone), once the user's
 * privacy consent is given with setIsPermissionGranted. The client's result: RESULT_CANCELED is a
 * cancel, an "error" extra (its code, with a "message") an error, anything else a completion whose
 * response is the result's extras.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    private static final String CLIENT_PACKAGE = "com.tencent.mobileqq";
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;
    private static boolean permissionGranted;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(CLIENT_PACKAGE, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "shareToQQ", params, listener, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "shareToQzone", params, listener, REQUEST_QZONE_SHARE);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "publishToQzone", params, listener, REQUEST_QZONE_SHARE);
    }

    private void share(Activity activity, String action, Bundle params, IUiListener listener, int requestCode) {
        if (!permissionGranted) {
            listener.onError(new UiError(-1, "privacy consent not given", action));
            return;
        }
        Intent intent = new Intent("com.tencent.mobileqq." + action).setPackage(CLIENT_PACKAGE)
                .putExtra("appId", appId).putExtras(params);
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (data != null && data.hasExtra("error")) {
            listener.onError(new UiError(data.getIntExtra("error", -1), data.getStringExtra("message"), null));
        } else {
            listener.onComplete(data == null ? null : data.getExtras());
        }
        return true;
    }
}
