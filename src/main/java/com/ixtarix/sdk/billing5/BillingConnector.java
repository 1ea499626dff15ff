/*
 * Connects to Google Play Billing and keeps the product details for the ids given through the
 * setters. connect builds the client. Once setup succeeds, fetchProducts queries the in-app ids
 * and then the subscription ids into one list, replaces the stored products with it, and then asks
 * for the owned purchases of both types. purchase launches a flow only for a fetched product, and
 * its result comes back through onPurchasesUpdated, which reports the purchases and then consumes
 * or acknowledges each one as the flags allow. Ids, flags and listener are read when those
 * callbacks run, so set them before connect; every failure goes through error to the listener.
 */
package com.ixtarix.sdk.billing5;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ixtarix.sdk.billing5.enums.ErrorType;
import com.ixtarix.sdk.billing5.enums.ProductType;
import com.ixtarix.sdk.billing5.models.BillingResponse;
import com.ixtarix.sdk.billing5.models.ProductInfo;
import com.ixtarix.sdk.billing5.models.PurchaseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wrapper over Google Play Billing. Once connected it fetches the products of the given ids (in-app
 * and subscriptions, reported together), then the purchases owned. A purchase made through it is
 * consumed (consumables, with autoConsume) or acknowledged (the others, with autoAcknowledge), and
 * every step and error goes to the BillingEventListener.
 */
public class BillingConnector {
    private static final String TAG = "BillingConnector";

    private final Context context;
    // Kept as handed in; purchases are not verified against it here.
    private final String base64Key;

    /**
     * The setters store the caller's list itself, not a copy, so later changes by the caller are
     * seen by the next fetch; consumableIds also decides, in processPurchase, whether a purchase
     * is consumed or acknowledged.
     */
    private List<String> consumableIds = new ArrayList<>();
    private List<String> nonConsumableIds = new ArrayList<>();
    private List<String> subscriptionIds = new ArrayList<>();
    /**
     * Products of the last fetch whose queries all succeeded; purchase searches it by id. A failed
     * query leaves the previous contents in place.
     */
    private final List<ProductInfo> fetchedProductInfoList = new ArrayList<>();

    /**
     * All three flags start off and can only be turned on, through autoAcknowledge, autoConsume
     * and enableLogging.
     */
    private boolean shouldAutoAcknowledge = false;
    private boolean shouldAutoConsume = false;
    private boolean shouldEnableLogging = false;

    /**
     * Null until connect, which is why isReady checks it first.
     */
    private BillingClient billingClient;
    /**
     * May stay null; every notification checks it before calling.
     */
    private BillingEventListener billingEventListener;

    public BillingConnector(Context context, String base64Key) {
        this.context = context;
        this.base64Key = base64Key;
    }

    /**
     * Each setter returns this for chaining; the ids take effect when fetchProducts runs after the
     * next successful setup.
     */
    public BillingConnector setConsumableIds(List<String> consumableIds) {
        this.consumableIds = consumableIds;
        return this;
    }

    public BillingConnector setNonConsumableIds(List<String> nonConsumableIds) {
        this.nonConsumableIds = nonConsumableIds;
        return this;
    }

    public BillingConnector setSubscriptionIds(List<String> subscriptionIds) {
        this.subscriptionIds = subscriptionIds;
        return this;
    }

    public BillingConnector autoAcknowledge() {
        shouldAutoAcknowledge = true;
        return this;
    }

    public BillingConnector autoConsume() {
        shouldAutoConsume = true;
        return this;
    }

    public BillingConnector enableLogging() {
        shouldEnableLogging = true;
        return this;
    }

    public void setBillingEventListener(BillingEventListener billingEventListener) {
        this.billingEventListener = billingEventListener;
    }

    public boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    public BillingConnector connect() {
        // Each call builds a new client whose purchase updates go to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this::onPurchasesUpdated)
                .build();
        log("Billing service: connecting...");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup moves on to fetching; any other code is reported as
                // BILLING_ERROR and nothing is fetched.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    log("Billing service: connected");
                    fetchProducts();
                } else {
                    error(ErrorType.BILLING_ERROR, billingResult);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is only reported, with SERVICE_DISCONNECTED as the code.
                error(ErrorType.CLIENT_DISCONNECTED, BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
                        "Billing service: disconnected");
            }
        });
        return this;
    }

    public void purchase(Activity activity, String productId, String obfuscatedAccountId) {
        // The checks run in order: a client that is not ready gives CLIENT_NOT_READY, and an id
        // missing from the fetched list gives PRODUCT_NOT_EXIST; either way no flow is launched.
        if (!isReady()) {
            error(ErrorType.CLIENT_NOT_READY, BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
                    "Billing client is not ready");
            return;
        }
        ProductInfo productInfo = null;
        // Linear search by product id; the first match wins.
        for (ProductInfo info : fetchedProductInfoList) {
            if (info.getProduct().equals(productId)) {
                productInfo = info;
                break;
            }
        }
        if (productInfo == null) {
            error(ErrorType.PRODUCT_NOT_EXIST, BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
                    "Product " + productId + " was not fetched");
            return;
        }
        log("Launching the billing flow of " + productId);
        // One product per flow, tagged with the given account id.
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productInfo.getProductDetails())
                        .build()))
                .setObfuscatedAccountId(obfuscatedAccountId)
                .build();
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        // Only a failed launch is reported here, its code mapped by errorTypeOf; the purchase
        // itself arrives later in onPurchasesUpdated.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            error(errorTypeOf(billingResult.getResponseCode()), billingResult);
        }
    }

    public void release() {
        // Before connect there is no client, and nothing happens.
        if (billingClient != null) {
            log("Billing service: ending the connection");
            billingClient.endConnection();
        }
    }

    private void fetchProducts() {
        // Consumables and non-consumables share the INAPP query; for example, ids [gem_pack] and
        // [remove_ads] go into a single query.
        List<String> inAppIds = new ArrayList<>(consumableIds);
        inAppIds.addAll(nonConsumableIds);
        List<ProductInfo> fetched = new ArrayList<>();
        // The SUBS query runs only as the continuation of an INAPP query that succeeded, and
        // storing, notifying and the purchase queries run only after both; a failed query stops
        // the chain there.
        queryProductDetails(BillingClient.ProductType.INAPP, inAppIds, fetched, () ->
                queryProductDetails(BillingClient.ProductType.SUBS, subscriptionIds, fetched, () -> {
                    // Replaced only once both queries are done, so purchase keeps seeing the
                    // previous fetch until then.
                    fetchedProductInfoList.clear();
                    fetchedProductInfoList.addAll(fetched);
                    log("Products fetched: " + fetched.size());
                    if (billingEventListener != null) {
                        billingEventListener.onProductsFetched(fetched);
                    }
                    // The two purchase queries run independently; each one that succeeds reports
                    // its own type, so the listener can get two calls.
                    fetchPurchasedProducts(ProductType.INAPP, BillingClient.ProductType.INAPP);
                    fetchPurchasedProducts(ProductType.SUBS, BillingClient.ProductType.SUBS);
                }));
    }

    private void queryProductDetails(String productType, List<String> ids, List<ProductInfo> fetched, Runnable then) {
        // An empty id list skips the query and continues at once; with no subscription ids, for
        // example, the final step runs immediately.
        if (ids.isEmpty()) {
            then.run();
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : ids) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(productType).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (billingResult, productDetailsList) -> {
                    // On failure the continuation is not run, so no later step of the chain
                    // happens.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        error(ErrorType.BILLING_ERROR, billingResult);
                        return;
                    }
                    for (ProductDetails productDetails : productDetailsList) {
                        fetched.add(new ProductInfo(productDetails));
                    }
                    then.run();
                });
    }

    private void fetchPurchasedProducts(ProductType productType, String billingProductType) {
        // productType is the SDK's enum, passed to the listener; billingProductType is the
        // library's type string, used in the query.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(billingProductType).build(),
                (billingResult, purchases) -> {
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        error(ErrorType.FETCH_PURCHASED_PRODUCTS_ERROR, billingResult);
                        return;
                    }
                    List<PurchaseInfo> purchaseInfos = new ArrayList<>();
                    for (Purchase purchase : purchases) {
                        purchaseInfos.add(new PurchaseInfo(purchase));
                    }
                    log("Purchased products fetched (" + productType + "): " + purchaseInfos.size());
                    if (billingEventListener != null) {
                        billingEventListener.onPurchasedProductsFetched(productType, purchaseInfos);
                    }
                });
    }

    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A null list counts as a failure even with OK; a user who backs out, for example, gives
        // USER_CANCELED through errorTypeOf.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            error(errorTypeOf(billingResult.getResponseCode()), billingResult);
            return;
        }
        List<PurchaseInfo> purchaseInfos = new ArrayList<>();
        for (Purchase purchase : purchases) {
            purchaseInfos.add(new PurchaseInfo(purchase));
        }
        // The listener hears of all purchases before any consume or acknowledge starts.
        if (billingEventListener != null) {
            billingEventListener.onProductsPurchased(purchaseInfos);
        }
        // purchaseInfos was built in the same order as purchases, so index i pairs each purchase
        // with its wrapper.
        for (int i = 0; i < purchases.size(); i++) {
            processPurchase(purchases.get(i), purchaseInfos.get(i));
        }
    }

    private void processPurchase(Purchase purchase, PurchaseInfo purchaseInfo) {
        // A purchase counts as consumable when its first product id is in consumableIds.
        boolean consumable = consumableIds.contains(purchaseInfo.getProduct());
        // Three cases. A purchase not yet PURCHASED, such as a pending one, is reported as a
        // warning with code OK. A PURCHASED consumable is consumed if autoConsume is on. A
        // PURCHASED non-consumable not yet acknowledged is acknowledged if autoAcknowledge is on.
        // Anything else is left as it is.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            error(consumable ? ErrorType.CONSUME_WARNING : ErrorType.ACKNOWLEDGE_WARNING,
                    BillingClient.BillingResponseCode.OK, "Purchase of " + purchaseInfo.getProduct() + " is not purchased yet");
        } else if (consumable && shouldAutoConsume) {
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    (billingResult, purchaseToken) -> {
                        // A failed consume becomes CONSUME_ERROR; on success the listener gets the
                        // consumed purchase.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            error(ErrorType.CONSUME_ERROR, billingResult);
                        } else if (billingEventListener != null) {
                            log("Consumed " + purchaseInfo.getProduct());
                            billingEventListener.onPurchaseConsumed(purchaseInfo);
                        }
                    });
        } else if (!consumable && shouldAutoAcknowledge && !purchase.isAcknowledged()) {
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    billingResult -> {
                        // Reported the same way as a consume, with ACKNOWLEDGE_ERROR and
                        // onPurchaseAcknowledged.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            error(ErrorType.ACKNOWLEDGE_ERROR, billingResult);
                        } else if (billingEventListener != null) {
                            log("Acknowledged " + purchaseInfo.getProduct());
                            billingEventListener.onPurchaseAcknowledged(purchaseInfo);
                        }
                    });
        }
    }

    private static ErrorType errorTypeOf(int responseCode) {
        // Maps the codes that have a matching ErrorType; any other code, such as
        // SERVICE_DISCONNECTED, becomes ERROR.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return ErrorType.USER_CANCELED;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return ErrorType.SERVICE_UNAVAILABLE;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return ErrorType.BILLING_UNAVAILABLE;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return ErrorType.ITEM_UNAVAILABLE;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return ErrorType.DEVELOPER_ERROR;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return ErrorType.ITEM_ALREADY_OWNED;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return ErrorType.ITEM_NOT_OWNED;
            default:
                return ErrorType.ERROR;
        }
    }

    private void error(ErrorType errorType, BillingResult billingResult) {
        // Takes the code and the debug message from the library's result.
        error(errorType, billingResult.getResponseCode(), billingResult.getDebugMessage());
    }

    private void error(ErrorType errorType, int responseCode, String debugMessage) {
        // Logs first, then hands the listener a BillingResponse together with this connector.
        log("Error " + errorType + ": " + debugMessage);
        if (billingEventListener != null) {
            billingEventListener.onBillingError(this, new BillingResponse(errorType, debugMessage, responseCode));
        }
    }

    private void log(String message) {
        // Messages go to Logcat under TAG only after enableLogging.
        if (shouldEnableLogging) {
            Log.d(TAG, message);
        }
    }
}
