/*
 * Plays Unity against the SDK in one Robolectric test. It puts two products in FakePlayStore,
 * launches MyUnityPlayerActivity, then calls GooglePay, ShareManager and the base tools with
 * UnityPlayer.currentActivity, printing each return value. Billing answers through callbacks, so
 * idle() runs after InitSdk and after Pay, before anything that depends on them is read. Last it
 * prints every message logged under the tag "Unity".
 */
package com.ixtarix.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.FakePlayStore;
import com.ixtarix.sdk.MyUnityPlayerActivity;
import com.ixtarix.sdk.base.ClipboardTools;
import com.ixtarix.sdk.base.FileUtils;
import com.ixtarix.sdk.base.JsonRead;
import com.ixtarix.sdk.base.MessageBox;
import com.ixtarix.sdk.pay.GooglePay;
import com.ixtarix.sdk.share.ShareManager;
import com.unity3d.player.UnityPlayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The example: Robolectric plays Android and starts the launcher; this class plays Unity's C#
 * scripts and, for billing, the store console. It prints each return value and what Unity received.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Prints one line per call as "call -> value"; string concatenation turns a null value into
     * "null".
     */
    private static void print(String call, Object value) {
        System.out.println(call + " -> " + value);
    }

    /**
     * Runs the tasks queued on the main looper, so callbacks posted there by the billing calls
     * have finished before the next line reads their effect.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playUnity() throws Exception {
        // the store console: two products on sale
        FakePlayStore.addProduct("gem_pack", BillingClient.ProductType.INAPP, "$0.99", 990_000);
        // The last number matches the price in Play Billing micros: 2.99 × 1,000,000 = 2,990,000,
        // as 0.99 gives 990,000 above.
        FakePlayStore.addProduct("remove_ads", BillingClient.ProductType.INAPP, "$2.99", 2_990_000);

        // Android starts the launcher activity
        Robolectric.setupActivity(MyUnityPlayerActivity.class);
        // The activity just launched, as MyUnityPlayerActivityTest checks; every later call is
        // handed it as its activity.
        Activity unity = UnityPlayer.currentActivity;
        print("UnityPlayer.currentActivity", unity.getClass().getSimpleName());

        GooglePay pay = GooglePay.getInstance();
        pay.AddConsumableIds("gem_pack");
        pay.AddNonConsumableIds("remove_ads");
        pay.InitSdk(unity);
        // Lets the callbacks posted by InitSdk run, so the state and prices below are read after
        // them.
        idle();
        print("GooglePay.getSdkState()", pay.getSdkState());
        print("GooglePay.GetProductPrice(gem_pack)", pay.GetProductPrice("gem_pack", true));
        print("GooglePay.GetProductPriceName(remove_ads)", pay.GetProductPriceName("remove_ads", false));
        pay.Pay("player-1", "gem_pack");
        idle();

        ShareManager share = ShareManager.getInstance();
        share.InitSdk(unity);
        print("ShareManager.Share(Twitter)", share.Share("Twitter", "Whirl Duel ", "beat my score!", "", null, "https://example.com/duel"));
        print("ShareManager.Share(QQ)", share.Share("QQ", "Whirl Duel", "beat my score!", "", null, "https://example.com/duel"));
        print("ShareManager.Share(Wechat)", share.Share("Wechat", "Whirl Duel", "beat my score!", "", null, "https://example.com/duel"));
        print("ShareManager.Share(Tiktok)", share.Share("Tiktok", "Whirl Duel", "beat my score!", "", null, "https://example.com/duel"));

        ClipboardTools clipboard = new ClipboardTools();
        clipboard.copyTextToClipboard(unity, "ROOM-7731");
        print("ClipboardTools.getTextFromClipboard()", clipboard.getTextFromClipboard());
        print("MessageBox.getCountryCode()", new MessageBox().getCountryCode());
        print("FileUtils.getModelFilePath(config.json)", FileUtils.getModelFilePath(unity, "config.json"));
        print("JsonRead.getFromAssets(config.json)", JsonRead.getFromAssets("config.json", unity));

        // ShadowLog keeps each message sent to Unity under the tag "Unity", in the order it was
        // logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("Unity received: " + item.msg);
        }
    }
}
