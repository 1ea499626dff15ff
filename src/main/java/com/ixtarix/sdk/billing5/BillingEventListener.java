/*
 * Callbacks BillingConnector makes, each only when a listener is set: fetched products, owned
 * purchases per type, new purchases before any is consumed or acknowledged, each finished consume
 * or acknowledge, and every error.
 */
package com.ixtarix.sdk.billing5;

import com.ixtarix.sdk.billing5.enums.ProductType;
import com.ixtarix.sdk.billing5.models.BillingResponse;
import com.ixtarix.sdk.billing5.models.ProductInfo;
import com.ixtarix.sdk.billing5.models.PurchaseInfo;

import java.util.List;

public interface BillingEventListener {
    void onProductsFetched(List<ProductInfo> productDetails);

    void onPurchasedProductsFetched(ProductType productType, List<PurchaseInfo> purchases);

    void onProductsPurchased(List<PurchaseInfo> purchases);

    void onPurchaseAcknowledged(PurchaseInfo purchase);

    void onPurchaseConsumed(PurchaseInfo purchase);

    void onBillingError(BillingConnector billingConnector, BillingResponse response);
}
