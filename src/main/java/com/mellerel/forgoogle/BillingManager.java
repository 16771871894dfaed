/*
 * Wraps the Google Play Billing client in one shared instance that connects the client, queries
 * product details, launches purchases, consumes and acknowledges tokens, and recovers purchases
 * that were paid but not yet consumed. Each billing call is packed into a Runnable and routed
 * through executeServiceRequest, which runs it at once when the connection flag is set and
 * otherwise reconnects and runs it from the setup callback. Purchase results from the library
 * arrive in onPurchasesUpdated and are forwarded to the listener registered by
 * initGoogleBillingClient, so that method has to run before any purchase. queryPurchases splits
 * the purchases it finds: products that PluginBase marks as OOAP are collected and shown in
 * GoogleOOAPOrderActivity, and the rest become parameter maps queued on PayHandler.
 * launchBillingFlow records the pending order id, product and time, and handleNormalPurchase reads
 * them to hold back a purchase launched within the last minute.
 */
package com.mellerel.forgoogle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.data.GameParams;
import com.mellerel.forgoogle.bean.GoogleOOAPOrder;
import com.mellerel.forgoogle.bean.GoogleProductDetails;
import com.mellerel.forgoogle.constant.Constants;
import com.mellerel.forgoogle.view.activity.GoogleOOAPOrderActivity;
import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.util.DeviceUtil;
import com.mellerel.framework.util.StringUtil;
import com.elvano.android.framework.crypt.Md5;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.stat.StatsInternal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 谷歌客户端对象
 */
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Created on the first getInstance call; because it is static, every caller shares the same
     * client, connection flag and pending-order fields.
     */
    private static BillingManager mBillingManager;
    /**
     * Used to build the client, open the purchase screen, read the device id and save preferences.
     * Both setContext and initGoogleBillingClient overwrite it, so whichever ran last wins.
     */
    private static Activity mActivity;

    //google升级监听回调
    private static BillingUpdatesListener mBillingUpdatesListener;
    /**
     * Decides whether onQueryPurchasesResponse calls PayHandler.sendMessage at the end of a batch.
     * handleNormalPurchase sets it false when a purchase matches the order launched in the last
     * minute and true otherwise, so the last normal purchase processed decides for the whole
     * batch.
     */
    boolean isSend = true;
    private String payMellerelOrderId = "";
    /**
     * Holds the product id of the latest launched purchase. launchBillingFlow writes it, and this
     * class reads it only through the getter.
     */
    private String productId = "";

    /**
     * Wall-clock milliseconds of the latest launch. It stays zero until a purchase is launched, so
     * before that the difference from the current time is far above 60,000 and the one-minute hold
     * in handleNormalPurchase cannot apply.
     */
    private long payMellerelOrderIdTime = 0;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private BillingManager() {
    }

    /**
     * Returns the stored instance. It is created on the first call, and every later call returns
     * that same object.
     */
    public static BillingManager getInstance() {
        if (mBillingManager == null) {
            mBillingManager = new BillingManager();
        }
        return mBillingManager;
    }

    /**
     * Replaces only the stored Activity. An existing billing client keeps the context it was built
     * with until it is rebuilt.
     */
    public void setContext(Activity activity) {
        mActivity = activity;
    }

    /**
     * Null before initGoogleBillingClient and after destroy. startServiceConnection rebuilds it
     * when it finds it null.
     */
    private BillingClient mBillingClient;

    /**
     * Set true only when setup returns OK. Failed setup, a disconnect or a null client set it
     * false, and executeServiceRequest reads it to choose between running a request directly and
     * reconnecting first.
     */
    private boolean mIsServiceConnected;

    /**
     * Reports the connection outcome to a caller: 0 when the service is usable (already connected,
     * or setup returned OK) and -1 when setup fails or the service disconnects.
     */
    public interface BillingPayListener {
        void billingFinish(int code);
    }

    /**
     * 谷歌结果回调
     */
    public interface BillingUpdatesListener {
        /**
         * 客户端链接结果
         */
        void billingClientSetupFinishedCallback();

        void consumeFinishedCallback(BillingResult billingResult, String purchaseToken);

        /**
         * 监听购买结果
         */
        void purchasesUpdatedCallback(BillingResult billingResult, List<Purchase> purchases);


    }

    /**
     * 初始化谷歌
     */
    public void initGoogleBillingClient(Activity activity, BillingUpdatesListener billingUpdatesListener) {
        // Initialize the manager

        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        BCoreLog.d("Creating Billing client.");

        // The listener is stored before the client is built so that purchase results delivered to
        // onPurchasesUpdated have a receiver.
        mActivity = activity;
        mBillingUpdatesListener = billingUpdatesListener;

        // The client delivers purchase results to this object's onPurchasesUpdated. Pending
        // purchases are enabled, so later queries can return purchases in other states, which
        // onQueryPurchasesResponse reports to stats instead of processing.
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases().build();
        BCoreLog.d("开始设置");
//初始化并且注册监听
        startServiceConnection(new Runnable() {
            // Runs only after setup returns OK. No pay listener is passed, so a failed setup never
            // reaches the caller's setup callback.
            @Override
            public void run() {
                if (mBillingUpdatesListener != null) {

                    mBillingUpdatesListener.billingClientSetupFinishedCallback();//最原始且必须实现的方法回调
                }
            }
        });
    }

    /**
     * Connects without a pay listener, so the outcome is visible only through the connection flag
     * and the task.
     */
    public void startServiceConnection(Runnable executeOnSuccess) {
        startServiceConnection(executeOnSuccess, null);
    }

    /**
     * Start a service connection to Google Play and execute the given task on a successful connection
     * 连接结果回调
     *
     * @param executeOnSuccess this is an additional {@link Runnable} that will be executed after service connection with success code returned without additional query or purchase to indicate that an additional task has been executed when service connected after invoking startServiceConnection.
     */
    public void startServiceConnection(final Runnable executeOnSuccess, final BillingPayListener payListener) {
        // With a client present, connecting is asynchronous, and the listener below decides
        // success and runs the queued task.
        if (mBillingClient != null) {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onBillingSetupFinished(BillingResult billingResult) {
                    BCoreLog.d("连接Google Play Store,返回code: " + billingResult.getResponseCode());

                    // On OK, the pay listener hears 0 before the task runs, so a caller told of
                    // success sees its request start right afterwards.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        mIsServiceConnected = true;
                        //callback success payListener ==null 初始化逻辑
                        if (payListener != null)
                            payListener.billingFinish(0);
                        if (executeOnSuccess != null) {
                            //执行连接成功后的任务
                            executeOnSuccess.run();
                        }
                    } else {
                        // On a failed setup the task passed in is not run and is not kept for a
                        // later retry.
                        mIsServiceConnected = false;
                        //callback fail
                        if (payListener != null) {
                            payListener.billingFinish(-1);
                        }
                    }
                }

                // A disconnect after a successful setup clears the flag, so the next
                // executeServiceRequest reconnects. A pay listener that already heard 0 can then
                // also hear -1 from this callback.
                @Override
                public void onBillingServiceDisconnected() {
                    mIsServiceConnected = false;
                    //callback fail
                    if (payListener != null) {
                        payListener.billingFinish(-1);
                    }
                }
            });
        } else {
            // When the client is null, for example after destroy, a new one is built and connected
            // with no task. On this path the task and the pay listener passed in are neither run
            // nor notified.
            mIsServiceConnected = false;
            //重新创建客户端并连接
            mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases().build();
            startServiceConnection(null);
        }
    }

    /**
     * 功能检测方法 可验证客户端是否可以订阅
     */
    public void checkSupportedFeature() {
        // Each feature check's BillingResult is only logged, and nothing is stored or returned.
        // The client must already exist before this is called.
        BillingResult isQueryPurchaseSupported = mBillingClient.isFeatureSupported("fff");
        BCoreLog.i("checkSupportedFeature,support for querying and purchasing:" + isQueryPurchaseSupported);

        BillingResult isSubscriptionsSupported = mBillingClient.isFeatureSupported("subscriptions");
        BCoreLog.i("checkSupportedFeature,Purchase/query for subscriptions:" + isSubscriptionsSupported);

        BillingResult isInAppMessagingSupported = mBillingClient.isFeatureSupported("bbb");
        BCoreLog.i("checkSupportedFeature,Show in-app messages:" + isInAppMessagingSupported);
    }

    /**
     * 根据 产品id 查询谷歌商家后台信息
     *
     * @param queryProductDetailsParamsProductList 需要查询的商品列表
     */
    public void queryGoogleProductDetails(List<QueryProductDetailsParams.Product> queryProductDetailsParamsProductList, final ProductDetailsResponseListener listener) {

        // Delegates with no pay listener, so the caller learns about the connection only through
        // the detail result.
        queryGoogleProductDetails(queryProductDetailsParamsProductList, listener, null);
    }


    /**
     * Builds the query inside a Runnable so it can wait for a connection. The library's result and
     * list are passed unchanged to the caller's listener.
     */
    public void queryGoogleProductDetails(final List<QueryProductDetailsParams.Product> queryProductDetailsParamsProductList, final ProductDetailsResponseListener listener,
                                          BillingPayListener billingPayListener) {
        Runnable runnable;
        runnable = () -> {
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(queryProductDetailsParamsProductList)
                            .build();

            mBillingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                            // Process the result.
                            listener.onProductDetailsResponse(billingResult, productDetailsList);
                        }
                    }
            );
        };
        // When already connected, the pay listener hears 0 at once. Otherwise it hears the setup
        // outcome from startServiceConnection.
        executeServiceRequest(runnable, billingPayListener);
    }

    /**
     * 发起购买, developerPayload 作为 obfuscatedAccountId 传入, 商品类型作为 obfuscatedProfileId 传入
     */
    public void launchBillingFlow(final Context context, final ProductDetails productDetails, final String developerPayload, final String profileId) {
        // The pending-order bookkeeping also sits inside the Runnable, so it is recorded only once
        // the client is connected and the flow is about to start.
        Runnable runnable;
        runnable = new Runnable() {
            @Override
            public void run() {
                // Records product, order id and launch time together. handleNormalPurchase uses
                // the order id and time to recognise this purchase if a purchase query finds it
                // within a minute.
                setProductId(productDetails.getProductId());
                setPayMellerelOrderId(developerPayload);//自己确定的订单号
                setPayMellerelOrderIdTime(System.currentTimeMillis());
                List<BillingFlowParams.ProductDetailsParams> list = new ArrayList<>();
                //subs 订阅类型 , 当前一次性购买
                if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType()) && productDetails.getSubscriptionOfferDetails() != null) {
                    // Subscriptions need an offer token, and only the first offer in the product's
                    // list is used.
                    list.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                            .build());
                }else {
                    // One-time products, and subscriptions without offer details, are sent without
                    // an offer token.
                    list.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build());
                }

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(
                                list
                        ).setObfuscatedAccountId(developerPayload).setObfuscatedProfileId(productDetails.getProductType()).build();

                // The flow opens on the stored Activity. The returned result only says whether the
                // screen started, and the purchase outcome arrives later through
                // onPurchasesUpdated.
                BillingResult responseCode = mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
                BCoreLog.d("launchBillingFlow result:" + responseCode);

            }

        };
        executeServiceRequest(runnable);
    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        //从客户端获取的监听回调信息， 包含购买是否成功，还有购买商品的信息内容
        mBillingUpdatesListener.purchasesUpdatedCallback(billingResult, purchases);

    }

    /**
     * 吞掉消耗型商品
     */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener onConsumeListener) {
        // Consumption is deferred until the client is connected, and the library's result goes
        // straight to the caller's listener.
        Runnable runnable;
        runnable = new Runnable() {

            @Override
            public void run() {

                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchaseToken)
                                .build();

                mBillingClient.consumeAsync(consumeParams, onConsumeListener);
            }
        };

        executeServiceRequest(runnable);
    }


    /**
     * 确认购买
     */
    public void acknowledgePurchase(final String purchaseToken, final String accounId, final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener) {
        // Acknowledgement is deferred in the same way. The request carries only the purchase
        // token, and the caller's listener receives the result.
        Runnable runnable;
        runnable = new Runnable() {

            @Override
            public void run() {

                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchaseToken)
                                .build();

                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        };

        executeServiceRequest(runnable);
    }


    public BillingUpdatesListener getBillingUpdatesListener() {
        return mBillingUpdatesListener;
    }

    /**
     * 断开并释放谷歌客户端
     */
    public void destroy() {
        BCoreLog.d("销毁BillingManager");
        // The client is ended and cleared only when it is ready, so a client that never connected
        // stays in place. The connection flag is not cleared, but executeServiceRequest also
        // checks for a null client, so a later request goes through startServiceConnection, which
        // rebuilds one.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }


    /**
     * 查询消耗型商品购买记录(先查询消耗型商品数据,再同流程去查询订阅类型).该方法会查询 google 库存的 未 消耗的购买商品
     */
    public void queryPurchases(boolean isShowOoapOrders) {
        BCoreLog.d("查询购买未消费信息");
        // The one-time and subscription queries are started one after the other. Their callbacks
        // arrive independently, and each runs onQueryPurchasesResponse on its own batch.
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                //查询消耗型商品购买信息
                mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        // -1000 only stands in when the result is null. It fails the OK check, so
                        // that case takes the failure branch and is logged with that code.
                        int responseCode = -1000;
                        if (billingResult != null)
                            responseCode = billingResult.getResponseCode();
                        BCoreLog.d("查询消耗型商品购买未消费信息,code: " + responseCode);
                        //response 成功处理
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            // An OK result with an empty list does nothing, so that product type
                            // produces no sendMessage and no OOAP screen.
                            if (list != null && list.size() > 0) {
                                BCoreLog.d(String.format("查询消耗型商品购买未消费结果: %s", list.get(0).toString()));
                                onQueryPurchasesResponse(list, false, isShowOoapOrders);
                            }

                        } else {
                            //response 失败处理
                            String errorData = "queryPurchases response code:" + responseCode;
                            // Only the one-time query reports a failed response to stats.
                            StatsInternal.getInstance().report("Pay", "queryPurchases failed:",
                                    errorData, PlatformData.getInstance().getStatsData());
                            PluginBase.getInstance().setLog("error", "response not ok code:" + responseCode + ",-10202");
                            BCoreLog.d(String.format("查询消耗型商品购买未消费记录返回结果异常 code: %s", responseCode));
                        }
                    }
                });
                //再查询订阅类型
                if (areSubscriptionsSupported()) {
                    //查询订阅类型,交互流程与消耗型商品统一即可
                    mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            int responseCode = -1000;
                            if (billingResult != null)
                                responseCode = billingResult.getResponseCode();
                            BCoreLog.d(String.format("查询订阅型商品购买未消费信息,code: %s", responseCode));
                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                if (list != null && list.size() > 0) {
                                    BCoreLog.d(String.format(" 查询长度: %s 查询订阅结果: %s", list.size(), list.get(0).toString()));
                                    // Passing true lets handleNormalPurchase skip subscriptions
                                    // that are already acknowledged.
                                    onQueryPurchasesResponse(list, true, isShowOoapOrders);
                                }
                            } else {
                                // A failed subscription query is logged here but not reported to
                                // stats.
                                PluginBase.getInstance().setLog("error", "response not ok code:" + responseCode + ",-10202");
                                BCoreLog.d(String.format("查询订阅购买记录返回结果异常 code: %s", responseCode));
                            }
                        }
                    });
                }
            }
        };
        executeServiceRequest(queryToExecute);
    }

    //处理查询到的未消耗订单: OOAP订单收集后展示, 其他已购买订单加入补单队列
    private void onQueryPurchasesResponse(List<Purchase> purchaseList, boolean isSubscribe, boolean isShowOoapOrders) {
        // An exception while processing the batch is caught at the end, so one bad purchase stops
        // the rest of its batch but not the other product type's callback.
        try {
            if (purchaseList == null) {
                purchaseList = new ArrayList<>();
            }
            BCoreLog.d("查询购买未消费信息长度: " + purchaseList.size() + " " + ",是否为订阅商品: " + isSubscribe);

            List<GoogleOOAPOrder> ooapOrders = new ArrayList<>();

            //逐个处理查询到的订单
            for (Purchase purchase : purchaseList) {
                String purchaseData = purchase.getOriginalJson();
                BCoreLog.d("onQueryPurchasesResponse purchaseData: " + purchaseData);
                int purchaseState = purchase.getPurchaseState();
                String payload = "";
                if (purchase.getAccountIdentifiers() != null) {
                    payload = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                }
                if (payload == null)
                    payload = "";
                BCoreLog.d("onQueryPurchasesResponse payload: " + payload);
                //取订单中的第一个商品id
                String productId = "";
                // Only the first product of a purchase is used. A purchase with no products keeps
                // an empty id.
                List<String> products = purchase.getProducts();
                if (!products.isEmpty()) {
                    productId = products.get(0);
                }

                BCoreLog.d("查询未消费的订单返回的 productId: " + productId);


                //只处理已购买状态的订单
                if (purchaseState == Purchase.PurchaseState.PURCHASED) {

                    // Only PURCHASED purchases are acted on, and PluginBase decides whether one
                    // goes to the OOAP list or the normal queue. Purchases in any other state are
                    // reported to stats and not queued.
                    if (PluginBase.getInstance().isOOAPProduct(productId)) {
                        //查到老版oaap订单,先弹出界面告知用户补单
                        ooapOrders.addAll(addOOAPPurchase(purchase, productId, payload));
                    } else { //这里只添加了已经成功购买的订单数据
                        handleNormalPurchase(purchase, productId, payload, isSubscribe, isShowOoapOrders);
                    }
                } else {
                    String errorData = "purchaseState:" + purchaseState + ",purchaseData:" + purchaseData;
                    StatsInternal.getInstance().report("Pay", "onQueryPurchasesResponse:",
                            errorData, null);
                }
            }
            if (purchaseList.isEmpty()) {
                BCoreLog.i("purchaseList.size() == 0");
            }
            // Runs even when no purchase was queued. When the batch held only OOAP purchases,
            // isSend keeps whatever value an earlier batch left.
            if(isSend){
                PayHandler.getInstance().sendMessage();//只发送一次(针对发送前面过滤)
            }

            // OOAP orders are shown only when the caller asks. Otherwise they are collected and
            // then discarded with the batch.
            if (isShowOoapOrders) {
                ooapOrders(mActivity, ooapOrders);
            }

        } catch (Exception e) {
            Log.d("日志输出", "查询购买未消费信息返回结果数据异常 Exception : " + e.getLocalizedMessage());
            PluginBase.getInstance().setLog("error", StringUtil.getStackMsg(e) + ",-10202");
            BCoreLog.e("queryGooglePurchases Exception" + e.getLocalizedMessage());
        }
    }

    /**
     * Wraps the single order built by PluginBase in a list so the caller can add it with addAll.
     */
    public List<GoogleOOAPOrder> addOOAPPurchase(Purchase purchase, String productId, String payload) {
        BCoreLog.d("该订单为OOAP订单 : " + purchase.getOriginalJson());
        List<GoogleOOAPOrder> ooapOrders = new ArrayList<>();
        //直接构建OOAP订单放入集合
        GoogleOOAPOrder googleOOAPOrder = PluginBase.getInstance().buildOOAPOrders(purchase, productId, payload);
        ooapOrders.add(googleOOAPOrder);
        return ooapOrders;
    }

    private void handleNormalPurchase(Purchase purchase, String productId, String payload, boolean isSubscribe, boolean isShowOoapOrders) {
        // Acknowledged subscriptions need no client work. One-time purchases are never skipped at
        // this point.
        if (isSubscribe && purchase.isAcknowledged()) {
            //已经被确认,客户端不用处理
            BCoreLog.i("订阅商品已被确认");

            return;
        }
        String clientId = PlatformConfig.getInstance().getData("osdk_conf_id", "");
        // sdk_id is read from the config map registered under this implementation's class name. A
        // missing map would throw, and the caller's catch would end the batch.
        String sdkId = (String) SdkConfig.getInstance().getMapByName("com.mellerel.forgoogle.GooglePayMellerelImpl").get("sdk_id");
        String orderSignature = purchase.getSignature();
        String purchaseTokenValue = purchase.getPurchaseToken();
        String purchaseData = purchase.getOriginalJson();
        BCoreLog.d("购买未消费的订单信息信息 purchaseData: " + purchaseData);
        String googleProductType = isSubscribe ? "subs" : "inapp";
        long purchaseTime = purchase.getPurchaseTime();
        GameParams gameParams = PlatformData.getInstance().getGameData();
        String orderId = purchase.getOrderId();
        // With no order id, a fallback id is the MD5 of the account id followed by the purchase
        // time; account "1001" with time 5000 hashes the string "10015000".
        if (TextUtils.isEmpty(orderId)) {
            orderId = Md5.getMD5(gameParams.getAccountId() + purchaseTime);
        }
        String customData = "custom_data";
        // The map is built even when the purchase is held back below, but in that case it is not
        // queued.
        Map<String, String> stringStringMap = PluginBase.getInstance().setParam(purchaseData, orderSignature, gameParams.getAccountId(),
                gameParams.getServerId(), "", "0",
                DeviceUtil.getDeviceID(mActivity), gameParams.getRoleId(),
                "", productId, "1", clientId, sdkId, payload, orderId, customData, googleProductType);

        // For example, launch at 0 ms with order "A1" and a query at 45,000 ms finding payload
        // "A1": 45,000 ≤ 60,000, the ids match and isShowOoapOrders is true, so the purchase is
        // not queued and isSend becomes false. At 61,000 ms the same purchase would be queued.
        if (System.currentTimeMillis() - getPayMellerelOrderIdTime() <= 60 * 1000 && !TextUtils.isEmpty(getPayMellerelOrderId()) && getPayMellerelOrderId().equals(payload) && isShowOoapOrders) {
            isSend = false;// 如果一分钟内的最新订单,不直接请求消耗(发送请求)
            BCoreLog.e("订单：" + payload + " ,一分钟内不走查询购买未消费信息进行主查消费");
        } else {
            // Queued on PayHandler keyed by the purchase token, then sent by the sendMessage call
            // in onQueryPurchasesResponse.
            isSend = true;

            //在查询本地未消耗的订单数据的时候，就将购买的商品数据放入集合
            PayHandler.getInstance().addPurchase(purchaseTokenValue, stringStringMap);
        }

    }


    /**
     * 订阅商品
     */
    public boolean areSubscriptionsSupported() {
        // Needs an existing client. Any code other than OK is logged and counts as unsupported.
        BillingResult billingResult = mBillingClient.isFeatureSupported("subscriptions");
        //返回结果 responseCode 是 Response 状态, 0 表示支持
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            BCoreLog.d("areSubscriptionsSupported() 返回code: " + billingResult.getResponseCode());
        }
        return billingResult.getResponseCode() == 0;
    }

    /**
     * 查询OOAP订单的商品详情并打开OOAP订单页面
     */
    public void ooapOrders(Context context, List<GoogleOOAPOrder> ooapOrdersList) {
        // Nothing happens unless there are orders and the game has reached its main page. Orders
        // passed in while that flag is off are not kept for a later try.
        if (ooapOrdersList == null || ooapOrdersList.size() <= 0 || !Constants.isOpenMainPage) {
            BCoreLog.d("没有OOAP商品或者游戏没有到达游戏主页面! 以到达游戏主页面 : " + Constants.isOpenMainPage);
            return;
        }
        /**************************************跳转OOAP订单相关 逻辑 start***************************************************/
        //查询google商品详细信息  只限于 OOAP 一次性商品
        String googleOoapOrder = PluginBase.getSpString(context, "google_ooap_order_history", "google_ooap_order");
        BCoreLog.d("本次登录已显示过的商品id : " + googleOoapOrder);
        List<QueryProductDetailsParams.Product> queryProductDetailsParamsProductList = new ArrayList<>();
        for (int i = 0; i < ooapOrdersList.size(); i++) {
            if (TextUtils.isEmpty(googleOoapOrder) || !googleOoapOrder.contains(ooapOrdersList.get(i).getPurchase().getProductId())) {
                // The static flag is only ever set true here. If every id was shown before, the
                // flag keeps whatever value it already had.
                Constants.isOpenOoapOrders = true;
            }
            // Once the loop runs, every order's product is queried as INAPP, including ids shown
            // before.
            queryProductDetailsParamsProductList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(ooapOrdersList.get(i).getPurchase().getProductId()).setProductType(BillingClient.ProductType.INAPP).build());

            BCoreLog.d("查询OOAP订单详细信息的商品的id: " + ooapOrdersList.get(i).getPurchase().getProductId());
        }

        BCoreLog.d("查询OOAP订单详细信息的商品长度 productList : " + queryProductDetailsParamsProductList.size());

        BCoreLog.d("是否开启ooap订单isOpenOoapOrders: " + Constants.isOpenOoapOrders);

        if (Constants.isOpenOoapOrders) {
            queryGoogleProductDetails(queryProductDetailsParamsProductList, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                    // The screen opens only for an OK result with at least one detail. Any other
                    // result is just logged.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && productDetailsList != null && productDetailsList.size() > 0) {
                        for (int n = 0; n < ooapOrdersList.size(); n++) {
                            for (ProductDetails productDetails : productDetailsList) {
                                // Details are matched when the purchase's product id contains the
                                // detail's id. One detail can attach to several orders, and a
                                // later match overwrites an earlier one on the same order.
                                if (ooapOrdersList.get(n).getPurchase().getProductId().contains(productDetails.getProductId())) {
                                    String formattedPrice = "";
                                    String planId = "";
                                    long priceAmountMicros = 0;
                                    String priceCurrencyCode = "";
                                    // INAPP prices come from the one-time offer and SUBS prices
                                    // from the first phase of the first offer. Any other case
                                    // keeps an empty price, zero micros and an empty currency.
                                    if (BillingClient.ProductType.INAPP.equals(productDetails.getProductType()) && productDetails.getOneTimePurchaseOfferDetails() != null) {
                                        formattedPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();//formattedPrice;格式化的价格(包含货币金额和货币单位), ￥1.00
                                        priceAmountMicros = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();//商品的价格（以微单位为单位）,例如 2830000 表示 2.83
                                        priceCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();//ISO 4217 货币代码。例如 CNY

                                    } else if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType()) && productDetails.getSubscriptionOfferDetails() != null) {
                                        ProductDetails.PricingPhases pricingPhases = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases();
                                        ProductDetails.PricingPhase pricingPhase = pricingPhases.getPricingPhaseList().get(0);
                                        formattedPrice = pricingPhase.getFormattedPrice();//formattedPrice;格式化的价格(包含货币金额和货币单位), ￥1.00
                                        priceAmountMicros = pricingPhase.getPriceAmountMicros();//商品的价格（以微单位为单位）,例如 2830000 表示 2.83
                                        priceCurrencyCode = pricingPhase.getPriceCurrencyCode();//ISO 4217 货币代码。例如 CNY
                                        // The plan id is the first phase's billing period and is
                                        // filled only for subscriptions.
                                        planId = pricingPhase.getBillingPeriod();
                                    }
                                    GoogleProductDetails googleProductDetails = new GoogleProductDetails();
                                    googleProductDetails.setOriginalJson(productDetails.toString());//商品详情的字符串数据
                                    googleProductDetails.setProductId(productDetails.getProductId());//产品编号
                                    googleProductDetails.setType(productDetails.getProductType());//商品类型
                                    googleProductDetails.setPrice(formattedPrice);//商品价格
                                    googleProductDetails.setPriceAmountMicros(priceAmountMicros);//商品的价格（以微单位为单位）,例如 2830000 表示 2.83
                                    googleProductDetails.setPriceCurrencyCode(priceCurrencyCode);//ISO 4217 货币代码。例如 CNY
                                    googleProductDetails.setTitle(productDetails.getTitle());//面向用户的产品标题
                                    googleProductDetails.setDescription(productDetails.getDescription());//产品的说明
                                    googleProductDetails.setSubscriptionPeriod(planId);
                                    ooapOrdersList.get(n).setDetails(googleProductDetails);
                                }
                                BCoreLog.d("OOAP商品 productDetails: " + productDetails.toString());
                            }

                        }
                        // Started from the context passed in. The list goes in as a Serializable
                        // extra, so the list and its orders must be serializable.
                        Intent intent = new Intent(context, GoogleOOAPOrderActivity.class);

                        intent.putExtra("list_parameter", (Serializable) ooapOrdersList);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除目标页面之上的页面
                        context.startActivity(intent);
                    } else {
                        BCoreLog.d(String.format("OOAP商品 查询失败错误码: %s", billingResult.getResponseCode()));
                    }

                }
            });
        }
        /**************************************跳转OOAP订单相关 逻辑 end***************************************************/
    }


    /**
     * 确认没有回馈到服务器的单个OOAP订单
     */
    public void confirmSingleOOAPOrder(GoogleOOAPOrder googleOOAPOrder) {
        // Reuses the bulk path with a one-element list.
        List<GoogleOOAPOrder> googleOOAPOrderList = new ArrayList<>();
        googleOOAPOrderList.add(googleOOAPOrder);
        confirmAllOOAPOrders(googleOOAPOrderList);
    }

    /**
     * 确认没有回馈到服务器的所有OOAP订单
     */
    public void confirmAllOOAPOrders(List<GoogleOOAPOrder> list) {
        // An empty or null list is logged and ignored.
        if (list == null || list.size() == 0) {
            BCoreLog.d("确认谷歌OOAP订单失败,订单信息为空");
            return;
        }
        BCoreLog.d("消费的谷歌OOAP订单长度 : " + list.size());
        for (GoogleOOAPOrder order : list) {
            // Game data is read for each order. A missing account, server or role skips only that
            // order.
            GameParams gameParams = PlatformData.getInstance().getGameData();
            if (gameParams == null || gameParams.getAccountId() == null || gameParams.getServerId() == null || gameParams.getRoleId() == null) {
                BCoreLog.d("订单信息: " + order + " ,用户信息: " + gameParams);
                BCoreLog.d("消费谷歌OOAP订单失败,用户信息为空");
                continue;

            }
            String pluginData = order.getPurchase().getOriginalJson();
            String verifyStoreSign = order.getPurchase().getSignature();
            String purchaseToken = order.getPurchase().getPurchaseToken();
            String googleProductType = order.getPurchase().getProductType();
            long purchaseTime = order.getPurchase().getPurchaseTime();

            String payOrderId = order.getPurchase().getDeveloperPayload();
            String orderId = order.getPurchase().getOrderId();
            if (orderId == null || orderId.isEmpty()) {
                orderId = Md5.getMD5(gameParams.getAccountId() + purchaseTime);
            }

            String productId = order.getPurchase().getProductId();

            String clientId = PlatformConfig.getInstance().getData("osdk_conf_id", "");
            String sdkId = (String) SdkConfig.getInstance().getMapByName("com.mellerel.forgoogle.GooglePayMellerelImpl").get("sdk_id");
            // Orders need details set by ooapOrders first, because the price and description are
            // read from them.
            String priceStr = order.getDetails().getPrice();
            String price="0";
            // The price is the text after the last "$", so "US$4.99" gives "4.99". Empty prices,
            // or prices without "$", give "0".
            if (!TextUtils.isEmpty(priceStr)&&priceStr.contains("$")) {
                price =priceStr.substring(priceStr.lastIndexOf("$")+1);
            }
            Map<String, String> stringStringMap = PluginBase.getInstance().setParam(
                    pluginData, verifyStoreSign, gameParams.getAccountId(), gameParams.getServerId(),
                    "", price, DeviceUtil.getDeviceIDNew(MelleRelManager.getInstance().getActivity()),
                    gameParams.getRoleId(), order.getDetails().getDescription(),
                    payOrderId, "1", clientId, sdkId, productId, orderId,
                    "{\"elvano_integration_product\":1}", googleProductType);

            // Each order is queued and sent at once, so sendMessage runs once per order.
            PayHandler.getInstance().addPurchase(purchaseToken, stringStringMap);//添加支付记录
            PayHandler.getInstance().sendMessage();//发送支付回调


            //清空本地已显示的OOAP商品记录
            PluginBase.saveSpString(mActivity, "google_ooap_order_history", "google_ooap_order", "");
            // The shown-ids record is cleared and the flag is set after each confirmed order, so
            // any OOAP orders still open are shown again on the next check.
            Constants.isOpenOoapOrders = true;
        }
    }

    /**
     * 查询历史 订阅或者一次性购买订单 消耗相关数据
     */
    public void executeServiceRequest(Runnable runnable) {
        // Runs the request with no pay listener.
        executeServiceRequest(runnable, null);
    }

    /**
     * When connected, the pay listener hears 0 before the request runs. Otherwise both are handed
     * to startServiceConnection, which runs the request only after a successful setup.
     */
    public void executeServiceRequest(Runnable runnable, BillingPayListener billingPayListener) {
        if (mIsServiceConnected && mBillingClient != null) {
            if (billingPayListener != null)
                billingPayListener.billingFinish(0);
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect
            startServiceConnection(runnable, billingPayListener);
        }
    }

    public String getPayMellerelOrderId() {
        return payMellerelOrderId;
    }

    public void setPayMellerelOrderId(String payMellerelOrderId) {
        this.payMellerelOrderId = payMellerelOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public long getPayMellerelOrderIdTime() {
        return payMellerelOrderIdTime;
    }

    /**
     * launchBillingFlow sets this from System.currentTimeMillis(), and handleNormalPurchase
     * subtracts it from the current time for its 60,000 ms window.
     */
    public void setPayMellerelOrderIdTime(long payMellerelOrderIdTime) {
        this.payMellerelOrderIdTime = payMellerelOrderIdTime;
    }
}
