/*
 * Share provider contract: it is set up with an Activity, and Share then returns an int.
 */
package com.ixtarix.sdk.base;

import android.app.Activity;

public interface IGameShare {
    public void InitSdk(Activity activity);
    public int Share(String title, String desc, String imageUrl, String webpageUrl, byte[] data, String extra);
}
