/* Stand-in for Google Play Billing's ConsumeResponseListener (the library is not served): told whether a consume went through. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
