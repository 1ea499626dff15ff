package com.ixtarix.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher activity: it shows the Unity player, as MyUnityPlayer.
 */
public class MyUnityPlayerActivity extends Activity {
    protected MyUnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new MyUnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }
}
