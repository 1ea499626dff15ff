/*
 * Launches MyUnityPlayerActivity under Robolectric and checks the result. The content's first
 * child must be a focused MyUnityPlayer, UnityPlayer.currentActivity must be that same activity,
 * and no phone-state listener may be registered with the TelephonyManager.
 */
package com.ixtarix.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import com.unity3d.player.UnityPlayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher activity shows MyUnityPlayer. */
@RunWith(RobolectricTestRunner.class)
public class MyUnityPlayerActivityTest {
    @Test
    public void launcherShowsThePlayerWithoutACallListener() {
        MyUnityPlayerActivity activity = Robolectric.setupActivity(MyUnityPlayerActivity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof MyUnityPlayer);
        assertTrue(content.getChildAt(0).hasFocus());
        assertSame(activity, UnityPlayer.currentActivity);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow's listener stays null when nothing has registered one with the telephony
        // service.
        assertNull(shadowOf(telephony).getListener());
    }
}
