package com.ixtarix.sdk.billing5.models;

import com.android.billingclient.api.ProductDetails;

/**
 * A fetched product. The one-time offer price is null, and its micros 0, for a product without a
 * one-time offer (a subscription).
 */
public class ProductInfo {
    private final ProductDetails productDetails;

    public ProductInfo(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public String getProduct() {
        return productDetails.getProductId();
    }

    public String getOneTimePurchaseOfferPrice() {
        ProductDetails.OneTimePurchaseOfferDetails offer = productDetails.getOneTimePurchaseOfferDetails();
        return offer == null ? null : offer.getFormattedPrice();
    }

    public long getOneTimePurchaseOfferPriceMicros() {
        ProductDetails.OneTimePurchaseOfferDetails offer = productDetails.getOneTimePurchaseOfferDetails();
        return offer == null ? 0 : offer.getPriceAmountMicros();
    }
}
