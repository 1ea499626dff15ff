/*
 * Connects Google Play Billing to a Unity game. Product IDs are collected through the Add*Ids
 * methods. InitSdk builds and connects a BillingConnector with those lists and installs a
 * listener, and Pay starts one purchase at a time. The listener caches fetched product details,
 * which the price getters and getSdkState read, and turns consume and error events into
 * OnPaySucceed, OnCancel or OnFail. Those three read the pending item ID in _productId, clear it,
 * and send the outcome to the GameManager object through UnitySendMessage, or only log it after
 * setCallUnity(false).
 */
package com.ixtarix.sdk.pay;

import android.app.Activity;
import android.util.Log;

import com.ixtarix.sdk.base.IPay;
import com.ixtarix.sdk.billing5.BillingConnector;
import com.ixtarix.sdk.billing5.BillingEventListener;
import com.ixtarix.sdk.billing5.enums.ProductType;
import com.ixtarix.sdk.billing5.models.BillingResponse;
import com.ixtarix.sdk.billing5.models.ProductInfo;
import com.ixtarix.sdk.billing5.models.PurchaseInfo;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePay implements IPay {

    private static GooglePay _instance = null;

    public static GooglePay getInstance() {
        // Creates the instance on the first call. After Release sets _instance to null, the next
        // call builds a new GooglePay with empty lists and a null _activity, so InitSdk can run
        // again on that object.
        return null == _instance ? _instance = new GooglePay() : _instance;
    }

    // Base64-encoded RSA public key of the app, passed to the billing connector
    private static final String base64Key = "YOUR_BASE64_PUBLIC_KEY";

    // 商品
    private final List<ProductInfo> fetchedProductInfoList = new ArrayList<>();

    // 购买后产品
    private final List<PurchaseInfo> purchasedInfoList = new ArrayList<>();

    // 商品ID
    private final List<String> consumableIds = new ArrayList<>();    // 消耗品
    private final List<String> nonConsumableIds = new ArrayList<>(); // 非消耗品
    private final List<String> subscriptionIds = new ArrayList<>();  // 订阅商品

    /**
     * ID of the item whose purchase is in flight. While it is non-empty, checkPayStatus rejects
     * new Pay calls, and each of OnCancel, OnFail and OnPaySucceed reads it and then clears it.
     */
    private String _productId = null; // 购买商品SKU
    /**
     * When false, results are only written to the log and UnityPlayer is never called.
     */
    private boolean _isCallUnity = true;


    /**
     * Created once in InitSdk and used by Pay, checkPayStatus and Release.
     */
    private BillingConnector billingConnector = null;
    /**
     * A non-null value marks the SDK as initialized, both for the InitSdk guard and for
     * checkPayStatus.
     */
    private Activity _activity = null;

    private void logMessage(String content)
    {
        Log.d(TAG, content);
    }

    private static final String TAG = "BillingConnector";

    public void AddConsumableIds(String consumableId) {
        consumableIds.add(consumableId);
    }

    public void AddNonConsumableIds(String nonConsumableId) {
        nonConsumableIds.add(nonConsumableId);
    }

    public void AddSubscriptionIds(String subscriptionId) {
        subscriptionIds.add(subscriptionId);
    }

    /**
     * Empties only the three ID lists; product details already cached in fetchedProductInfoList
     * stay as they are.
     */
    public void ClearAllIds() {
        consumableIds.clear();
        nonConsumableIds.clear();
        subscriptionIds.clear();
    }

    // 获取商品价格
    public long GetProductPrice(final String itemId, final boolean isConsume)
    {
        // 未初始化
        if (0 >= getSdkState()){
            // getSdkState is the number of fetched products, so 0 here means no product details
            // have arrived yet.
            return 0;
        }

        // Linear search by product ID, where the first product with an equal ID wins.
        for (ProductInfo item : fetchedProductInfoList)
        {
            if (item.getProduct().equals(itemId))
            {
                // Price in micros, which are millionths of the currency unit, so a price of 0.99
                // comes back as 990000. An unknown ID and an uninitialized SDK both also return 0,
                // so 0 does not mean free.
                long price = item.getOneTimePurchaseOfferPriceMicros();
                logMessage(String.format("商品价格：%s=%s",itemId, price));
                return price;
            }
        }

        return 0;
    }

    // 获取商品价格显示
    public String GetProductPriceName(final String itemId, final boolean isConsume)
    {
        // 未初始化
        if (0 >= getSdkState()) {
            return "";
        }

        for (ProductInfo item : fetchedProductInfoList)
        {
            if (item.getProduct().equals(itemId))
            {
                // Display string for the price as supplied by the billing library. An empty result
                // means the item is not found or the SDK is not initialized.
                String price = item.getOneTimePurchaseOfferPrice();
                logMessage(String.format("取得商品价格名称：%s=%s",itemId, price));
                return price;
            }
        }

        return "";
    }

    // 启动
    @Override
    public void InitSdk(Activity activity)
    {
        // 已经初始化
        if (null != _activity){
            // A second InitSdk call is ignored, so the connector and its listener are only set up
            // once per instance.
            logMessage("Google Play支付服务已初始化，当前初始化失败");
            return;
        }

        // Stored before connecting so that Pay can pass the same Activity to purchase.
        _activity = activity;

        logMessage("初始化Google Play支付服务");
        // The connector receives the three ID lists at this point. Success is reported only from
        // onPurchaseConsumed further down, not from onProductsPurchased.
        billingConnector = new BillingConnector(_activity, base64Key)
                .setConsumableIds(consumableIds)
                .setNonConsumableIds(nonConsumableIds)
                .setSubscriptionIds(subscriptionIds)
                .autoAcknowledge()
                .autoConsume()
                .enableLogging()
                .connect();
        billingConnector.setBillingEventListener(new BillingEventListener() {
            @Override
            public void onProductsFetched(List<ProductInfo> productDetails) {
                /*
                 * 查询商品时，触发的回调：
                 * */
                try {
                    logMessage("查询产品时，触发的回调：");

                    // Each fetch replaces the cache rather than appending to it, so getSdkState
                    // and the price getters see only the latest list.
                    fetchedProductInfoList.clear();
                    for (ProductInfo productDetail : productDetails) {
                        String id = productDetail.getProduct();
                        String price = productDetail.getOneTimePurchaseOfferPrice();

                        String text = String.format(Locale.getDefault(),"%s - %s",id,price);
                        logMessage("商品价格列表: " + text);
                        fetchedProductInfoList.add(productDetail);
                    }
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            }

            @Override
            public void onProductsPurchased(List<PurchaseInfo> purchases) {
                /*
                 * 当产品购买成功时，触发的回调：
                 * */
                logMessage("当产品购买成功时，触发的回调：");
                try {
                    // Holds only the purchases from the latest callback. Nothing is reported to
                    // Unity from here.
                    purchasedInfoList.clear();
                    for (PurchaseInfo purchase : purchases) {
                        String sku = purchase.getProduct();
                        String token = purchase.getPurchaseToken();
                        String text = "产品购买 " + sku + "-" + token;
                        logMessage(text);

                        purchasedInfoList.add(purchase);
                    }

                }catch (Exception exception){
                    exception.printStackTrace();
                }
            }

            @Override
            public void onPurchasedProductsFetched(ProductType productType,
                                                   List<PurchaseInfo> purchases) {
                /*
                 * 查询已购买的产品时，触发的回调：
                 * */
                logMessage("查询已购买的产品时，触发的回调：");
                try {
                    // The product type only selects a log line.
                    switch (productType) {
                        case INAPP:
                            logMessage("非消耗品/可消耗的产品");
                            break;

                        case SUBS:
                            logMessage("订购的产品");
                            break;

                        case COMBINED:
                            logMessage("同时触发的产品");
                            break;
                    }

                    // Purchases found by this query are only logged; none of them leads to
                    // OnPaySucceed.
                    for (PurchaseInfo purchaseInfo : purchases) {
                        String sku = purchaseInfo.getProduct();
                        String orderId = purchaseInfo.getOrderId();
                        String text = "已购买的产品列表: " + sku + "-" + orderId;
                        logMessage(text);
                    }

                }catch (Exception exception){
                    exception.printStackTrace();
                }
            }

            @Override
            public void onPurchaseAcknowledged(PurchaseInfo purchaseInfo) {
                /*
                 * 当确认购买时，触发的回调：
                 * */
                logMessage("当确认购买时，触发的回调：");

                try {
                    // Acknowledgement is only logged and does not complete the Pay flow.
                    String sku = purchaseInfo.getProduct();
                    logMessage("Acknowledged: " + sku);
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            }

            @Override
            public void onPurchaseConsumed(PurchaseInfo purchaseInfo) {
                /*
                 * 当消费时，触发的回调：
                 * */
                logMessage("当消费时，触发的回调：");

                try {
                    String product = purchaseInfo.getProduct();
                    String signature = purchaseInfo.getSignature();
                    String originalJson = purchaseInfo.getOriginalJson();
                    logMessage("消费成功: " + product + "," + signature + "," + originalJson);

                    // Passes the consumed product's ID, signature and raw JSON to OnPaySucceed,
                    // which pairs them with the pending _productId. A consume with no pending Pay
                    // ends in OnFail, because _productId is then empty.
                    OnPaySucceed(product, signature, originalJson);
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            }

            @Override
            public void onBillingError(BillingConnector billingConnector, BillingResponse response) {
                /*
                 * 发生错误的回调：
                 * */
                logMessage("发生错误的回调：");
                try {
                    // Only USER_CANCELED maps to OnCancel. Every other type, including the
                    // warnings and the default branch, ends in OnFail, which also clears
                    // _productId. An error raised while no purchase is pending, such as a fetch
                    // error, still reaches Unity as OnFail with an empty ID.
                    switch (response.getErrorType()) {
                        case USER_CANCELED:
                            logMessage("用户按回或取消对话框");
                            OnCancel();
                            break;

                        case ITEM_ALREADY_OWNED:
                            logMessage("未能购买，因为项目已经拥有");
                            OnFail();
                            break;

                        case ITEM_NOT_OWNED:
                            logMessage("消费失败，物品不属于自己");
                            OnFail();
                            break;

                        case SERVICE_UNAVAILABLE:
                            logMessage("网络连接中断");
                            OnFail();
                            break;

                        case BILLING_UNAVAILABLE:
                            logMessage("请求的类型不支持计费API版本");
                            OnFail();
                            break;

                        case ITEM_UNAVAILABLE:
                            logMessage("所要求的产品无法购买");
                            OnFail();
                            break;

                        case DEVELOPER_ERROR:
                            logMessage("提供给API的无效参数");
                            OnFail();
                            break;

                        case ERROR:
                            logMessage("API操作期间的致命错误");
                            OnFail();
                            break;

                        case ACKNOWLEDGE_ERROR:
                            logMessage("在承认错误");
                            OnFail();
                            break;

                        case ACKNOWLEDGE_WARNING:
                            logMessage("警告在承认");
                            OnFail();
                            break;

                        case FETCH_PURCHASED_PRODUCTS_ERROR:
                            logMessage("查询购买的产品时发生错误");
                            OnFail();
                            break;

                        case BILLING_ERROR:
                            logMessage("初始化/查询产品详细信息时出错");
                            OnFail();
                            break;

                        case CLIENT_DISCONNECTED:
                            logMessage("支付服务断开连接");
                            OnFail();
                            break;

                        case CLIENT_NOT_READY:
                            logMessage("支付SDK未初始化");
                            OnFail();
                            break;

                        case CONSUME_ERROR:
                            logMessage("误差在消费");
                            OnFail();
                            break;

                        case CONSUME_WARNING:
                            logMessage("警告在消费");
                            OnFail();
                            break;

                        case PRODUCT_NOT_EXIST:
                            logMessage("产品不存在");
                            OnFail();
                            break;

                        default:
                            OnFail();
                            break;
                    }
                    // Logged after the Unity callback has already been sent.
                    logMessage("Error type: " + response.getErrorType() + " Response code: " + response.getResponseCode() + " Message: " + response.getDebugMessage());
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            }
        });
    }

    // 清理
    public void Release() {
        // Releases the connector only if InitSdk created one, then drops the singleton; the fields
        // of this object are left unchanged.
        if (billingConnector != null) {
            billingConnector.release();
        }
        _instance = null;
    }

    // 0-未初始化/回调个数
    @Override
    public int getSdkState(){
        if (null == fetchedProductInfoList){
            return -1;
        }
        // The product count doubles as the readiness value: 0 until onProductsFetched delivers
        // products, for example 3 after three products were fetched.
        return fetchedProductInfoList.size();
    }

    // 购买
    @Override
    public void Pay(final String extraDatas, final String itemId)
    {
        try {
            // checkPayStatus rejects the call while another purchase is pending, while the SDK is
            // uninitialized or not ready, or while the product list is empty. Each rejection goes
            // straight to OnFail.
            if (!checkPayStatus(itemId)){
                OnFail();
                return;
            }

            // This is set before the purchase starts so that later cancel, fail or success
            // callbacks can report which item it was. While it is set, checkPayStatus refuses any
            // further Pay.
            _productId = itemId;
            logMessage(String.format("购买,%s", itemId));
            // extraDatas is passed through to the connector unchanged.
            billingConnector.purchase(_activity, itemId, extraDatas);

        } catch (Exception exception) {
            exception.printStackTrace();
            // _productId may already be set at this point. OnFail clears it, so a later Pay is
            // accepted.
            OnFail();
        }
    }

    // 取消
    @Override
    public void OnCancel() {
        // The pending ID is taken and cleared before notifying, so a new Pay is accepted from here
        // on. Null or blank IDs are sent as an empty string.
        String  itemId = _productId;
        _productId = null;
        if (stringIsEmpty(itemId))
        {
            itemId = "";
        }

        // Unity's GameManager receives the cancelled item ID as the message argument.
        if (_isCallUnity) {
            // 通知Unity支付取消
            UnityPlayer.UnitySendMessage("GameManager", "OnCancel", itemId);
        }
        else {
            logMessage(itemId);
        }
    }

    // 失败
    @Override
    public void OnFail() {
        // Same take-and-clear as OnCancel, so a failure also unblocks the next Pay.
        String  itemId = _productId;
        _productId = null;
        if (stringIsEmpty(itemId))
        {
            itemId = "";
        }
        // Unity receives the failed item ID, or an empty string when no purchase was pending.
        if (_isCallUnity) {
            // 通知Unity支付失败
            UnityPlayer.UnitySendMessage("GameManager", "OnFail", itemId);
        }else{
            logMessage(itemId);
        }
    }

    // 成功
    @Override
    public void OnPaySucceed(String itemId, String signature, String originalJson) {
        // 不存在商品
        String productId = _productId;
        // Cleared before the checks, so every outcome ends the pending purchase. If the checks
        // fail, OnFail finds null and reports an empty ID.
        _productId = null;
        // A blank value in any of the four fields turns the success into a failure.
        if (stringIsEmpty(productId) || stringIsEmpty(itemId) || stringIsEmpty(signature) || stringIsEmpty(originalJson)) {
            OnFail();
            return;
        }

        // result
        JSONObject filterMessage = new JSONObject();
        try {
            // The ProductId reported is the one saved by Pay, not the itemId from the consume
            // callback; the code does not compare the two.
            filterMessage.put("ProductId", productId);
            filterMessage.put("Signature", signature);
            filterMessage.put("OriginalJson", originalJson);

            // Unity receives one JSON string of the form
            // {"ProductId":"gem_100","Signature":"...","OriginalJson":"..."}.
            if (_isCallUnity) {
                // 通知Unity支付成功
                UnityPlayer.UnitySendMessage("GameManager", "OnSuccessResult", filterMessage.toString());
            }
            else {
                logMessage(filterMessage.toString());
            }
        }
        catch (JSONException exception) {
            exception.printStackTrace();
            // At this point _productId is already null, so the failure is reported with an empty
            // ID.
            OnFail();
        }
    }

    // 检测
    private boolean checkPayStatus(final String itemId) {
        String message;
        // The checks run in order and the first failing one picks the log message. A pending
        // purchase is reported before a missing initialization.
        if (!stringIsEmpty(_productId)){
            message = String.format("有商品待支付,%s", itemId);
        }else if (null == _activity || null == billingConnector){
            message = "SDK 未初始化";
        }else if (!billingConnector.isReady()){
            message = "等待 SDK 初始化";
        }
        else if(null == fetchedProductInfoList || 0 == fetchedProductInfoList.size()){
            message = "商品列表不存在";
        }
        else {
            return true;
        }

        logMessage(message);
        return false;
    }

    // 是否为空
    private static boolean stringIsEmpty(String string) {
        // Null, "" and whitespace-only strings such as "  " all count as empty.
        return string == null || string.length() == 0 || string.trim().length() == 0;
    }

    // 是否回调Unity
    public void setCallUnity(boolean status){
        // Can be called at any time, and it affects every later OnCancel, OnFail and OnPaySucceed.
        _isCallUnity = status;
    }

}
