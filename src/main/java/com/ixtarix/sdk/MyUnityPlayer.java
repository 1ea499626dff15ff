/*
 * Replaces UnityPlayer's phone call listener setup with a version that is skipped from API level S
 * upward and otherwise defers to the superclass.
 */
package com.ixtarix.sdk;

import android.content.Context;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

public class MyUnityPlayer extends UnityPlayer {
    public MyUnityPlayer(Context context) {
        super(context);
    }

    @Override
    protected void addPhoneCallListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // No phone call listener on Android 12 and later
            return;
        }
        super.addPhoneCallListener();
    }
}
