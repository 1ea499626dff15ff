/*
 * Stand-in for Unity's UnityPlayer (the engine is not rebuilt here). It is a plain FrameLayout that
 * takes key focus, records the Activity it is created in, registers a call-state listener as the engine does, and
 * writes each message sent to a C# object as one log line "object.method(arg)" under the tag "Unity".
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        addPhoneCallListener();
    }

    protected void addPhoneCallListener() {
        TelephonyManager telephony = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        telephony.listen(new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                Log.i("Unity", "call state " + state);
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public static void UnitySendMessage(String object, String method, String arg) {
        Log.i("Unity", object + "." + method + "(" + arg + ")");
    }
}
