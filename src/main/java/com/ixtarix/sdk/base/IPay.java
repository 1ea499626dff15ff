/*
 * Payment provider contract: set up with an Activity, then Pay, with getSdkState for status and
 * three outcome callbacks.
 */
package com.ixtarix.sdk.base;

import android.app.Activity;

import org.json.JSONException;

public interface IPay {
    public void InitSdk(Activity activity);
    public void Pay(String orderIdJson, String receipt);
    public int getSdkState();
    public void OnPaySucceed(String orderId, String receipt, String extra)  throws JSONException;
    public void OnFail();
    public void OnCancel();
}
