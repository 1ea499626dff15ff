/*
 * Stand-in for Google Play Billing's BillingClient (the library is not served). It talks to
 * FakePlayStore in this process instead of the Play Store app, and gives every answer on the main
 * looper, never inline, as the real client does.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /**
     * This stub defines only these codes; the library's BillingResponseCode also has others, such
     * as FEATURE_NOT_SUPPORTED and SERVICE_TIMEOUT.
     */
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored in this stub, unlike the library, whose client uses it to bind to the
     * Play Store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub, and build() accepts a builder without it or without a
         * listener, unlike the library, whose build() throws in both cases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            int code = FakePlayStore.setupResponse;
            ready = code == BillingResponseCode.OK;
            listener.onBillingSetupFinished(result(code));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = FakePlayStore.find(product.productId);
            if (details != null && details.getProductType().equals(product.productType)) {
                found.add(details);
            }
        }
        int code = connectedCode();
        mainHandler.post(() -> listener.onProductDetailsResponse(result(code), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = FakePlayStore.owned(params.productType);
        int code = connectedCode();
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(code), owned));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        mainHandler.post(() -> {
            int code = FakePlayStore.purchaseResponse(productId);
            List<Purchase> purchases = code == BillingResponseCode.OK ? Collections.singletonList(
                    FakePlayStore.issue(activity.getPackageName(), productId, params.obfuscatedAccountId)) : null;
            purchasesUpdatedListener.onPurchasesUpdated(result(code), purchases);
        });
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        int code = ready ? FakePlayStore.consume(params.purchaseToken) : connectedCode();
        mainHandler.post(() -> listener.onConsumeResponse(result(code), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = ready ? FakePlayStore.acknowledge(params.purchaseToken) : connectedCode();
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result(code)));
    }

    private int connectedCode() {
        return ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage("response " + code).build();
    }
}
