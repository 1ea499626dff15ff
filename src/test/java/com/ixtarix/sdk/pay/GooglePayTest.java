/*
 * Robolectric tests drive GooglePay the way Unity calls it, against a FakePlayStore stocked before
 * each test with two in-app products and one subscription, and read what reached Unity through
 * UnityLog.received() and what the connector logged through messages("BillingConnector"). The
 * billing client posts its callbacks to the main looper, so each step that waits on the store is
 * followed by idle() before anything is asserted. setUp registers ids on the GooglePay singleton
 * and tearDown releases it, so each test starts from a fresh instance. The later tests build a
 * BillingConnector directly with a Recorder listener to check the order of its callbacks and its
 * error paths.
 */
package com.ixtarix.sdk.pay;

import static com.android.billingclient.api.BillingClient.BillingResponseCode.*;
import static com.ixtarix.sdk.UnityLog.messages;
import static com.ixtarix.sdk.UnityLog.received;
import static java.util.Collections.singletonList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.FakePlayStore;
import com.ixtarix.sdk.MyUnityPlayerActivity;
import com.ixtarix.sdk.billing5.BillingConnector;
import com.ixtarix.sdk.billing5.BillingEventListener;
import com.ixtarix.sdk.billing5.enums.ProductType;
import com.ixtarix.sdk.billing5.models.BillingResponse;
import com.ixtarix.sdk.billing5.models.ProductInfo;
import com.ixtarix.sdk.billing5.models.PurchaseInfo;
import com.unity3d.player.UnityPlayer;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Payments through GooglePay as Unity calls it, then the connector's error paths. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    private GooglePay pay;

    @Before
    public void setUp() {
        // reset runs first so that the three products below are the only ones in the store;
        // payWithNoProductsFails calls it again to empty the store before init.
        FakePlayStore.reset();
        // The last argument matches the price string at a million units per dollar (1.99 ×
        // 1,000,000 = 1_990_000), and GetProductPrice returns that number unchanged.
        FakePlayStore.addProduct("gems", BillingClient.ProductType.INAPP, "$1.99", 1_990_000);
        FakePlayStore.addProduct("noads", BillingClient.ProductType.INAPP, "$4.99", 4_990_000);
        FakePlayStore.addProduct("vip", BillingClient.ProductType.SUBS, "$9.99", 9_990_000);
        Robolectric.setupActivity(MyUnityPlayerActivity.class);
        pay = GooglePay.getInstance();
        pay.AddConsumableIds("gems");
        // This id is registered but absent from the store, yet init still reaches state 3, so one
        // unknown consumable id does not stop the fetch.
        pay.AddConsumableIds("not-in-store");
        pay.AddNonConsumableIds("noads");
        pay.AddSubscriptionIds("vip");
    }

    @After
    public void tearDown() {
        // Release drops the singleton (see releaseEndsTheConnectionAndTheInstance), so the next
        // setUp's getInstance returns a new object with no ids or state carried over.
        pay.Release();
    }

    private static void idle() {
        // Store answers are posted to the main looper, not delivered inline, so without this their
        // callbacks would not have run when a test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void init() {
        pay.InitSdk(UnityPlayer.currentActivity);
        idle();
    }

    @Test
    public void initFetchesTheStoreProductsAndRefusesASecondInit() {
        init();
        // State 3 follows a successful fetch; an empty store or a failed setup leaves it at 0. The
        // second InitSdk uses cleared ids and another activity and still leaves 3, which shows the
        // call is refused rather than run again with an empty list.
        assertEquals(3, pay.getSdkState());
        pay.ClearAllIds();
        pay.InitSdk(Robolectric.setupActivity(Activity.class));
        idle();
        assertEquals(3, pay.getSdkState());
    }

    @Test
    public void pricesAfterTheFetchOnly() {
        // Before the fetch, a registered id answers the same as an unknown one does afterwards: 0
        // and an empty name.
        assertEquals(0, pay.GetProductPrice("gems", true));
        assertEquals("", pay.GetProductPriceName("gems", true));
        init();
        assertEquals(1_990_000, pay.GetProductPrice("gems", true));
        assertEquals("$1.99", pay.GetProductPriceName("gems", true));
        assertEquals(0, pay.GetProductPrice("unknown", true));
        assertEquals("", pay.GetProductPriceName("unknown", true));
    }

    @Test
    public void paidConsumableIsConsumedAndReportedToUnity() throws Exception {
        init();
        // Without this the flow ends in OnCancel, as unpaidFlowEndsInCancel shows.
        FakePlayStore.setPurchaseResponse(OK);
        pay.Pay("player-7", "gems");
        idle();
        String line = received().get(0);
        assertTrue(line, line.startsWith("GameManager.OnSuccessResult("));
        // Cuts out the argument between the first '(' and the closing ')':
        // "GameManager.OnSuccessResult({...})" gives "{...}".
        JSONObject result = new JSONObject(line.substring(line.indexOf('(') + 1, line.length() - 1));
        assertEquals("gems", result.getString("ProductId"));
        assertFalse(result.getString("Signature").isEmpty());
        JSONObject purchase = new JSONObject(result.getString("OriginalJson"));
        // The account id given to Pay travels through the billing flow parameters into the issued
        // purchase's JSON.
        assertEquals("player-7", purchase.getString("obfuscatedAccountId"));
        // consumed, so it can be bought again
        pay.Pay("player-7", "gems");
        idle();
        assertTrue(received().get(1).startsWith("GameManager.OnSuccessResult("));
    }

    @Test
    public void unpaidFlowEndsInCancel() {
        init();
        pay.Pay("", "gems");
        idle();
        assertEquals(singletonList("GameManager.OnCancel(gems)"), received());
    }

    @Test
    public void refusedPayEndsInFail() {
        // The first two refusals send OnFail() with no id: one before InitSdk, one after it but
        // before idle() lets the connection finish.
        pay.Pay("", "gems"); // not initialised
        pay.InitSdk(UnityPlayer.currentActivity);
        pay.Pay("", "gems"); // not ready
        idle();
        // This flow is started but never idled, so it reports nothing; the refused noads call that
        // follows sends OnFail with the id of this pending purchase, gems, not with its own.
        pay.Pay("", "gems");
        pay.Pay("", "noads"); // a purchase is pending
        assertEquals(List.of("GameManager.OnFail()", "GameManager.OnFail()", "GameManager.OnFail(gems)"), received());
    }

    @Test
    public void payWithNoProductsFails() {
        // With no products the fetch leaves the state at 0, and Pay fails without naming the
        // product.
        FakePlayStore.reset();
        init();
        assertEquals(0, pay.getSdkState());
        pay.Pay("", "gems");
        assertEquals(singletonList("GameManager.OnFail()"), received());
    }

    @Test
    public void withoutCallUnityResultsGoToTheLog() {
        init();
        // With Unity calls off nothing reaches received(); the result goes only to the
        // BillingConnector log, where the product id appears.
        pay.setCallUnity(false);
        pay.Pay("", "gems");
        idle();
        assertTrue(received().isEmpty());
        assertTrue(messages("BillingConnector").contains("gems"));
    }

    @Test
    public void releaseEndsTheConnectionAndTheInstance() {
        init();
        pay.Release();
        // The released object no longer matches getInstance(), and Pay on it is refused with
        // OnFail().
        assertNotSame(pay, GooglePay.getInstance());
        pay.Pay("", "gems");
        assertEquals(singletonList("GameManager.OnFail()"), received());
    }

    @Test
    public void storeErrorsMapToFail() {
        init();
        // codes and types are read in pairs; SERVICE_DISCONNECTED is the one code logged under a
        // different name, "ERROR". Each code must add exactly one OnFail(gems), since the i-th
        // message is checked on the i-th pass.
        int[] codes = {SERVICE_UNAVAILABLE, BILLING_UNAVAILABLE, ITEM_UNAVAILABLE, DEVELOPER_ERROR, ERROR,
                ITEM_ALREADY_OWNED, ITEM_NOT_OWNED, SERVICE_DISCONNECTED};
        String[] types = {"SERVICE_UNAVAILABLE", "BILLING_UNAVAILABLE", "ITEM_UNAVAILABLE", "DEVELOPER_ERROR", "ERROR",
                "ITEM_ALREADY_OWNED", "ITEM_NOT_OWNED", "ERROR"};
        for (int i = 0; i < codes.length; i++) {
            FakePlayStore.setPurchaseResponse(codes[i]);
            pay.Pay("", "gems");
            idle();
            assertEquals("GameManager.OnFail(gems)", received().get(i));
            List<String> log = messages("BillingConnector");
            // The last log line must begin "Error type: <name> " for the code just set.
            assertTrue(log.get(log.size() - 1), log.get(log.size() - 1).startsWith("Error type: " + types[i] + " "));
        }
        // An id that is neither registered nor in the store fails at once with its id, and the
        // connector logs its product-missing message.
        pay.Pay("", "unknown");
        assertEquals("GameManager.OnFail(unknown)", received().get(codes.length));
        assertTrue(messages("BillingConnector").contains("产品不存在"));
    }

    @Test
    public void failedSetupFails() {
        // A failed setup ends with state 0, a single OnFail() to Unity and a setup error in the
        // log.
        FakePlayStore.setSetupResponse(BILLING_UNAVAILABLE);
        init();
        assertEquals(0, pay.getSdkState());
        assertEquals(singletonList("GameManager.OnFail()"), received());
        assertTrue(messages("BillingConnector").contains("初始化/查询产品详细信息时出错"));
    }

    /** Records what the connector reports; release runs where a test wants the connection lost. */
    private static class Recorder implements BillingEventListener {
        final List<String> events = new ArrayList<>();
        BillingConnector releaseOnFetch;
        BillingConnector releaseOnPurchase;

        public void onProductsFetched(List<ProductInfo> products) {
            events.add("fetched " + products.size());
            if (releaseOnFetch != null) releaseOnFetch.release();
        }

        public void onPurchasedProductsFetched(ProductType type, List<PurchaseInfo> purchases) {
            events.add("owned " + type + " " + purchases.size());
        }

        public void onProductsPurchased(List<PurchaseInfo> purchases) {
            events.add("purchased " + purchases.get(0).getProduct());
            if (releaseOnPurchase != null) releaseOnPurchase.release();
        }

        public void onPurchaseAcknowledged(PurchaseInfo purchase) {
            events.add("acknowledged " + purchase.getProduct());
        }

        public void onPurchaseConsumed(PurchaseInfo purchase) {
            events.add("consumed " + purchase.getProduct());
        }

        public void onBillingError(BillingConnector connector, BillingResponse response) {
            events.add("error " + response.getErrorType());
        }
    }

    private static BillingConnector connector(Recorder recorder) {
        // Auto acknowledge and auto consume make the connector finish purchases by itself. The
        // listener is set after connect() and is still in time, because the setup answer is posted
        // and only runs at the next idle().
        BillingConnector connector = new BillingConnector(UnityPlayer.currentActivity, "key")
                .setConsumableIds(singletonList("gems"))
                .setNonConsumableIds(singletonList("noads"))
                .setSubscriptionIds(singletonList("vip"))
                .autoAcknowledge()
                .autoConsume()
                .connect();
        connector.setBillingEventListener(recorder);
        return connector;
    }

    @Test
    public void connectorAcknowledgesNonConsumablesAndReportsOwnedOnes() {
        Recorder recorder = new Recorder();
        BillingConnector connector = connector(recorder);
        // This purchase comes before any idle(), so the client is not ready yet and
        // CLIENT_NOT_READY is recorded ahead of the setup callbacks.
        connector.purchase(UnityPlayer.currentActivity, "vip", "");
        idle();
        FakePlayStore.setPurchaseResponse(OK);
        connector.purchase(UnityPlayer.currentActivity, "noads", "");
        idle();
        // A subscription is acknowledged like the non-consumable noads; neither is consumed.
        connector.purchase(UnityPlayer.currentActivity, "vip", "");
        idle();
        // A second connector with the same recorder fetches again and now finds one owned in-app
        // purchase (noads) and one subscription (vip).
        connector(recorder);
        idle();
        assertEquals(List.of("error CLIENT_NOT_READY", "fetched 3", "owned INAPP 0", "owned SUBS 0",
                "purchased noads", "acknowledged noads", "purchased vip", "acknowledged vip",
                "fetched 3", "owned INAPP 1", "owned SUBS 1"), recorder.events);
    }

    @Test
    public void connectorReportsALostConnection() {
        Recorder recorder = new Recorder();
        // Releasing inside onProductsFetched drops the connection before both owned-purchase
        // queries, one per type, so each reports FETCH_PURCHASED_PRODUCTS_ERROR.
        recorder.releaseOnFetch = connector(recorder);
        idle();
        assertEquals(List.of("fetched 3", "error FETCH_PURCHASED_PRODUCTS_ERROR", "error FETCH_PURCHASED_PRODUCTS_ERROR"),
                recorder.events);

        recorder.events.clear();
        recorder.releaseOnFetch = null;
        BillingConnector connector = connector(recorder);
        idle();
        // Releasing inside onProductsPurchased drops the connection before the automatic consume,
        // which then ends in CONSUME_ERROR.
        recorder.releaseOnPurchase = connector;
        FakePlayStore.setPurchaseResponse(OK);
        connector.purchase(UnityPlayer.currentActivity, "gems", "");
        idle();
        assertEquals(List.of("fetched 3", "owned INAPP 0", "owned SUBS 0", "purchased gems", "error CONSUME_ERROR"),
                recorder.events);
    }

    @Test
    public void connectorLogsOnlyWhenAskedTo() {
        // A connector built with no further options writes nothing to the BillingConnector log.
        new BillingConnector(UnityPlayer.currentActivity, "key").connect();
        idle();
        assertTrue(messages("BillingConnector").isEmpty());
    }
}
