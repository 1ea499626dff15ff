/*
 * Stand-in for the Facebook SDK's FacebookSdk (a sign-in/share service, not rebuilt): it gives the
 * app's context without any init call in the app's code, taking the Application that Android
 * started this process with.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            try {
                applicationContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no Application in this process", e);
            }
        }
        return applicationContext;
    }
}
