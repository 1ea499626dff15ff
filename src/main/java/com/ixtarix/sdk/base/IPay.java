/*
 * Payment provider contract: set up with an Activity, then Pay, with getSdkState for status and
 * three outcome callbacks.
 */
package com.ixtarix.sdk.base;

import android.app.Activity;

import org.json.JSONException;

public interface IPay {
    public void InitSdk(Activity activity);
    public void Pay(String orderIdJson, String itemId);
    public int getSdkState();
    public void OnPaySucceed(String itemId, String signature, String originalJson)  throws JSONException;
    public void OnFail();
    public void OnCancel();
}
