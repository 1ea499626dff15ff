/*
 * Wraps a Play Billing Purchase for the listener, exposing its product id, token, order id,
 * signature and raw JSON.
 */
package com.ixtarix.sdk.billing5.models;

import com.android.billingclient.api.Purchase;

public class PurchaseInfo {
    private final Purchase purchase;

    public PurchaseInfo(Purchase purchase) {
        this.purchase = purchase;
    }

    /**
     * Only the first product id; processPurchase uses it to choose between consuming and
     * acknowledging.
     */
    public String getProduct() {
        return purchase.getProducts().get(0);
    }

    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }

    public String getOrderId() {
        return purchase.getOrderId();
    }

    public String getSignature() {
        return purchase.getSignature();
    }

    public String getOriginalJson() {
        return purchase.getOriginalJson();
    }
}
