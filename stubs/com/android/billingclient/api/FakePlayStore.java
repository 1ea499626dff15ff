/*
 * Not a Play Billing class: the Play Store's side of the billing stand-in, in this process. It holds
 * the product catalogue (empty until a caller playing the store console adds products) and the
 * purchases it issued, owned until consumed. Its purchase flow answers USER_CANCELED (unpaid) unless
 * a test's own call sets another answer; OK pays. A paid purchase's original JSON carries the product
 * id, an order id, a token and the buyer's extra, and its signature is computed from that JSON.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class FakePlayStore {
    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    static int setupResponse = BillingClient.BillingResponseCode.OK;
    private static int purchaseResponse = BillingClient.BillingResponseCode.USER_CANCELED;
    private static int orders;

    private FakePlayStore() {
    }

    public static void addProduct(String productId, String productType, String formattedPrice, long priceAmountMicros) {
        catalogue.put(productId, new ProductDetails(productId, productType, formattedPrice, priceAmountMicros));
    }

    public static void setSetupResponse(int responseCode) {
        setupResponse = responseCode;
    }

    public static void setPurchaseResponse(int responseCode) {
        purchaseResponse = responseCode;
    }

    public static void reset() {
        catalogue.clear();
        owned.clear();
        setupResponse = BillingClient.BillingResponseCode.OK;
        purchaseResponse = BillingClient.BillingResponseCode.USER_CANCELED;
    }

    static ProductDetails find(String productId) {
        return catalogue.get(productId);
    }

    static List<Purchase> owned(String productType) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned.values()) {
            if (catalogue.get(purchase.getProducts().get(0)).getProductType().equals(productType)) {
                purchases.add(purchase);
            }
        }
        return purchases;
    }

    /** A product that is owned and not consumed can't be bought again. */
    static int purchaseResponse(String productId) {
        if (purchaseResponse == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : owned.values()) {
                if (purchase.getProducts().contains(productId)) {
                    return BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;
                }
            }
        }
        return purchaseResponse;
    }

    static Purchase issue(String packageName, String productId, String obfuscatedAccountId) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.3300-0000-0000-" + (++orders))
                    .put("packageName", packageName)
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("obfuscatedAccountId", obfuscatedAccountId)
                    .put("acknowledged", false);
            return keep(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static int consume(String purchaseToken) {
        return owned.remove(purchaseToken) != null
                ? BillingClient.BillingResponseCode.OK : BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
    }

    static int acknowledge(String purchaseToken) {
        Purchase purchase = owned.get(purchaseToken);
        if (purchase == null) {
            return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
        }
        try {
            keep(new JSONObject(purchase.getOriginalJson()).put("acknowledged", true));
            return BillingClient.BillingResponseCode.OK;
        } catch (JSONException e) {
            return BillingClient.BillingResponseCode.ERROR;
        }
    }

    private static Purchase keep(JSONObject json) throws JSONException {
        String originalJson = json.toString();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes(StandardCharsets.UTF_8));
            Purchase purchase = new Purchase(originalJson, Base64.getEncoder().encodeToString(digest));
            owned.put(purchase.getPurchaseToken(), purchase);
            return purchase;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
