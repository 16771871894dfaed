/*
 * Connects the game platform layer to the AppCoins billing client: it fetches product details,
 * runs purchases, and sends owned purchases to a server for checking before they are consumed.
 * init must run first, because it builds the billing client that later calls go through. pay gets
 * an order from the server, maps the product id through AptoideUtils, and launches the billing
 * flow on a worker thread. Product queries share mAllProductSize, mPendingQueries and
 * mSkuDetailsList: getProductsInfoJson resets them, and onSkuDetailsResponse and checkFinish read
 * them. Purchases reach consumeAsync from onPurchasesUpdated, or from checkPurchases, which runs
 * on entering the game and on each resume.
 */
package com.mellerel.foraptoide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;

import com.appcoins.sdk.billing.AppcoinsBillingClient;
import com.appcoins.sdk.billing.BillingFlowParams;
import com.appcoins.sdk.billing.Purchase;
import com.appcoins.sdk.billing.PurchasesResult;
import com.appcoins.sdk.billing.PurchasesUpdatedListener;
import com.appcoins.sdk.billing.ResponseCode;
import com.appcoins.sdk.billing.SkuDetails;
import com.appcoins.sdk.billing.SkuDetailsParams;
import com.appcoins.sdk.billing.helpers.CatapultBillingAppCoinsFactory;
import com.appcoins.sdk.billing.listeners.AppCoinsBillingStateListener;
import com.appcoins.sdk.billing.listeners.ConsumeResponseListener;
import com.appcoins.sdk.billing.listeners.SkuDetailsResponseListener;
import com.appcoins.sdk.billing.types.SkuType;
import com.mellerel.bcore.platform.PlatformCallback;
import com.mellerel.bcore.platform.PlatformTmp;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.PlatformHttp;
import com.mellerel.bcore.platform.internal.callback.IOrderCallback;
import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.IHttpRequestJsonCallBack;
import com.mellerel.framework.MelleRelHttpApi;
import com.mellerel.framework.MelleRelUrlManager;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.platform.MelleRelPlatformManager;
import com.mellerel.framework.util.DeviceUtil;
import com.mellerel.framework.util.StringUtil;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.su.platform.utils.BaseTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance is made lazily by getInstance. After init it serves as the billing client's state
 * listener, purchase update listener and details listener.
 */
public class AptoideImpl extends PlatformTmp implements AppCoinsBillingStateListener, PurchasesUpdatedListener, SkuDetailsResponseListener {
    private static AptoideImpl Impl = null;
    private Activity mAct;
    /**
     * Config entries for this plugin, looked up by Constants.JAR_NAME; init reads the "publickey"
     * entry from here.
     */
    private Map<String, String> mSdkConfig;
    /**
     * Null until init runs; getProductsInfoJson, queryInApps, querySubs, consumeAsync and
     * checkPurchases return early while it is null.
     */
    private AppcoinsBillingClient mCab;
    private String payUrl = "";

    /**
     * This is the number of product ids sent to the billing client in the current query.
     * checkFinish compares it with the number of details received to tell whether every product
     * has its details.
     */
    private int mAllProductSize = 0;
    /**
     * The number of queries sent and not yet answered. checkFinish reports only once all have
     * answered.
     */
    private int mPendingQueries = 0;
    /**
     * Details gathered from every successful reply of the current product query; the in-app and
     * subscription replies both add to this one list.
     */
    private List<SkuDetails> mSkuDetailsList = new ArrayList<>();

    /**
     * Loads this plugin's config and registers the plugin's pay function list with the platform
     * manager under this plugin's sdk id.
     */
    private AptoideImpl() {
        this.mSdkConfig = SdkConfig.getInstance().getMapByName(Constants.JAR_NAME);
        BCoreLog.d("products = " + this.mSdkConfig);
        MelleRelPlatformManager.getInstance()
                .setPayFuncList(SdkConfig.getInstance().getSdkIdByName(Constants.JAR_NAME), PluginBase.getPayFuncList());
    }

    public static AptoideImpl getInstance() {
        if (Impl == null) {
            Impl = new AptoideImpl();
        }

        return Impl;
    }

    /**
     * Builds the billing client from the configured public key and starts connecting. This object
     * gets the purchase updates and the setup callbacks, and setup finishes later, in
     * onBillingSetupFinished.
     */
    public void init(Activity act) {
        BCoreLog.d("Aptoide call Aptoide init - Start");
        this.mAct = act;
        String publicKey = mSdkConfig.get("publickey");
        BCoreLog.d("Aptoide call Aptoide init - PublicKey:" + publicKey);
        mCab = CatapultBillingAppCoinsFactory.BuildAppcoinsBilling(mAct, publicKey, this);
        mCab.startConnection(this);
        BCoreLog.d("Aptoide call Aptoide init - End");
    }

    public int getLogoutType() {
        return 113;
    }

    /**
     * A purchase starts only after the server creates an order. The server id and role id string
     * sent come from the stored game data, while price, iapId, productName, level and roleId come
     * from the arguments.
     */
    @Override
    public void pay(float price, final String iapId, String productName, String productDesc, String ext, final String serverId, final String roleName, final String roleId, int level) {
        GameData gData = PlatformData.getInstance().getGameData().convert();

        // Refreshes the activity from the platform manager, because the device id, the billing
        // flow and any error dialog all depend on it.
        mAct = MelleRelPlatformManager.getInstance().getActivity();

        String pid = SdkConfig.getInstance().getSdkIdByName(Constants.JAR_NAME);
        String sid = gData.getServerId();
        String devicesId = DeviceUtil.getDeviceID(mAct);
        String roleIdStr = gData.getRoleId();
        // Seconds since the epoch, sent as text.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);

        final float finalProductPrice = price;
        PlatformHttp.getOrderId(finalProductPrice, gData.getAccountId(),
                pid, sid, level, devicesId, iapId, productName, roleIdStr, timestamp, roleId, new IOrderCallback() {
                    @Override
                    public void onFinish(int state, String orderUrl, String msg) {
                        BCoreLog.d("Aptoide pay code = " + state + ", orderid = " + msg);
                        // State 1 marks a created order; msg then holds the order id, which is
                        // passed to startPurchase.
                        if (1 == state) {
                            CallBackListenerManager.getInstance().callGetOrderIdSuccessResult(orderUrl, state, msg);
                            /**
                             * 使用 Aptoide 进行支付
                             */
                            String realProductId = AptoideUtils.getInstance().getRelPid(iapId, orderUrl);
                            BCoreLog.d("配置的 relpid = " + realProductId);
                            // The amount is only logged; the order request used the price passed
                            // in.
                            BCoreLog.d("配置的 productPrice = " + AptoideUtils.getInstance().getAmount(String.valueOf(finalProductPrice), orderUrl));
                            // getRelPid falls back to iapId when orderUrl is not JSON or lacks
                            // rel_pid, so this id is empty only when the chosen id itself is
                            // empty.
                            if (!TextUtils.isEmpty(realProductId)) {
                                startPurchase(realProductId,  msg);
                            } else {
                                BCoreLog.d("支付失败,商品id为空");
                                PlatformCallback.getInstance().payResult("商品id为空", -10204);
                            }
                        } else {
                            // On failure the server's state goes to the game as the result code,
                            // with orderUrl as the message.
                            PlatformCallback.getInstance().payResult(orderUrl, state);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BCoreLog.d("AptoideImpl - onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode + ", 包名 = " + mAct.getPackageName());
        // Hands the result to the billing client so it can complete the flow started by
        // launchBillingFlow.
        mCab.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 启动支付
     * @param realProductId
     * @param orderId
     */
    private void startPurchase(String realProductId, String orderId) {
        // A purchase is refused with -10204 while the client is not connected; this method does
        // not try to reconnect.
        final int BILLING_RESPONSE_RESULT_OK = ResponseCode.OK.getValue();
        if (!mCab.isReady()) {
            BCoreLog.d("Billing service is not ready yet to make purchases.");
            PlatformCallback.getInstance().payResult("Billing service is not ready yet to make purchases", -10204);
            return;
        }

        String type = SkuType.inapp.toString(); // In-App purchase
        // The server order id fills two of the params fields, and the item type is always in-app.
        final BillingFlowParams billingFlowParams = new BillingFlowParams(realProductId, type, orderId, orderId, "BDS");

        // launchBillingFlow runs on a worker thread, and its code is handled back on the UI thread
        // because Android only allows the error dialog to be shown there.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final int responseCode = mCab.launchBillingFlow(mAct, billingFlowParams);
                mAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a failure to launch is handled here; a purchase that goes through
                        // is reported later through onPurchasesUpdated.
                        if (responseCode != BILLING_RESPONSE_RESULT_OK) {
                            final String errorMsg = "Error purchasing with response code : " + responseCode;
                            BCoreLog.e(errorMsg);
                            PlatformCallback.getInstance().payResult(errorMsg, -10204);
                            AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
                            builder.setMessage("Error purchasing with response code : " + responseCode);
                            builder.setNeutralButton("OK", null);
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    }
                });
            }
        });
        t.start();
    }

    @Override
    public void logout() {
        BCoreLog.d("AptoideImpl - logout Start");
        // Logout is reported at once, without any call to the billing client.
        PlatformCallback.getInstance().logoutResult("", 1, 109);
        BCoreLog.d("AptoideImpl - logout End");
    }

    /**
     * Sends up to two async detail queries, one for in-app ids and one for subscription ids, both
     * taken from '|'-separated lists in params. The game gets the answer later through
     * checkFinish, not from this method, except when both lists are empty. The counters and the
     * list are reset first, so only this round's replies are counted.
     */
    public void getProductsInfoJson(Map<String, Object> params) {
        BCoreLog.d("AptoideImpl - getProductsInfoJson Start");

        mAllProductSize = 0;
        mPendingQueries = 0;
        mSkuDetailsList.clear();

        if (mCab == null) {
            BCoreLog.d("AptoideImpl - getProductsInfoJson mCab not init");
            return;
        } else if (!mCab.isReady()) {
            // The reconnect starts, but the queries below are still sent without waiting for it.
            mCab.startConnection(this);
        }

        boolean productException = false, subException = false;
        // 首先是普通商品
        final String[] products = AptoideUtils.getInstance().parseProductIdsFromMap(params);
        if (products == null || products.length == 0) {
            // 连普通商品都没有
            productException = true;
            BCoreLog.d("AptoideImpl - getProductsInfoJson 普通商品列表为空");
        } else {
            BCoreLog.d("AptoideImpl - getProductsInfoJson 查询普通商品的长度: " + products.length);
            List<String> inApps = new ArrayList<>(Arrays.asList(products));
            BCoreLog.d("AptoideImpl - getProductsInfoJson productList: " + inApps.size());
            // The pending count is raised before the query goes out, so a reply that comes back
            // quickly still finds it counted.
            mPendingQueries++;
            queryInApps(inApps);
            mAllProductSize = mAllProductSize + products.length;
        }
        BCoreLog.d("AptoideImpl - getProductsInfoJson productSize = " + mAllProductSize);

        // 再去查询是否有订阅商品
        final String[] subs = AptoideUtils.getInstance().parseSubProductIds(params);
        if (subs == null || subs.length == 0) {
            // 订阅商品列表为空
            subException = true;
            BCoreLog.d("AptoideImpl - getProductsInfoJson 订阅商品列表为空");
        } else {
            BCoreLog.d("AptoideImpl - getProductsInfoJson 查询订阅商品的长度: " + subs.length);
            List<String> allSubs =  Arrays.asList(subs);
            mPendingQueries++;
            querySubs(allSubs);
            // Example: products "a|b" and subs "c" give mAllProductSize 3, so checkFinish needs
            // three details before it builds the array.
            mAllProductSize = mAllProductSize + subs.length;
        }
        BCoreLog.d("AptoideImpl - getProductsInfoJson allSize = " + mAllProductSize);
        // An error is sent right away only when neither query was sent; otherwise the result
        // arrives through checkFinish.
        if (productException && subException) {
            BCoreLog.d("AptoideImpl - getProductsInfoJson 订阅商品列表 以及 普通商品 均为空");
            PlatformCallback.getInstance().extraResult("getProductsInfoJson", -10201, "订阅商品列表 以及 普通商品 均为空", null);
        }
        BCoreLog.d("AptoideImpl - getProductsInfoJson End");
    }

    /**
     * 查询完成之后检查一下这个是否完成完整的查询了
     */
    private void checkFinish() {
        BCoreLog.d("AptoideImpl - checkFinish - End ");
        // A reply while another query is still out waits for it.
        if (--mPendingQueries > 0) {
            return;
        }
        // A round whose replies held no details at all ends here, with no callback to the game.
        if (mSkuDetailsList == null || mSkuDetailsList.size() == 0) {
            BCoreLog.d("AptoideImpl - checkFinish mSkuDetailsList is null");
            return;
        }

        JSONArray jsonArray = new JSONArray();
        // Example: 3 ids asked and 2 details back leave the array empty, and the round is reported
        // as a failure below.
        if (mAllProductSize == mSkuDetailsList.size()) {
            // 商品信息查询完成
            for (SkuDetails details : mSkuDetailsList) {
                JSONObject json = new JSONObject();
                try {
                    json.put("productId", details.getSku());
                    json.put("type", details.getType());
                    json.put("price", details.getPrice());
                    json.put("price_amount_micros", details.getPriceAmountMicros());
                    json.put("price_currency_code", details.getFiatPriceCurrencyCode());
                    json.put("title", details.getTitle());
                    // The description is sent under the key "name", next to the title.
                    json.put("name", details.getDescription());
                    jsonArray.put(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        int status = 1;
        String msg = "SUCCESS";
        // An empty array, including one where some products got no details, is reported as null
        // with status -10201.
        if (jsonArray.length() <= 0) {
            status = -10201;
            msg = "responseList is null";
            jsonArray = null;
        }
        BCoreLog.d("AptoideImpl - checkFinish jsonArray is " + jsonArray);
        BCoreLog.d("AptoideImpl - checkFinish productDetailsArray 回调的长度: " + mSkuDetailsList.size());
        PlatformCallback.getInstance().extraResult("getProductsInfoJson", status, msg, jsonArray);
        return;
    }

    /**
     * 查询普通商品与订阅商品的已有订单, 逐个交给服务器校验
     */
    private void checkPurchases() {
        // Queries owned in-app and subscription purchases on a worker thread and passes the
        // combined list to consumeAsync.
        BCoreLog.d("AptoideImpl - checkPurchases - Start");
        if (mCab == null) {
            BCoreLog.d("AptoideImpl - consumeAsync mCab is null");
            return;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                PurchasesResult purchasesRes = mCab.queryPurchases(SkuType.inapp.toString());
                PurchasesResult purchasesResSubs = mCab.queryPurchases(SkuType.subs.toString());

                List<Purchase> purchases = new ArrayList<>();
                // Both purchase lists are merged, so subscriptions go through the same server
                // check as in-app items.
                purchases.addAll(purchasesRes.getPurchases());
                purchases.addAll(purchasesResSubs.getPurchases());
                BCoreLog.d("AptoideImpl - checkPurchases purchases :" + purchases);

                consumeAsync(purchases);
                BCoreLog.d("AptoideImpl - checkPurchases - End");
            }
        });
        t.start();
    }

    /**
     * 查询到的总订单需要消耗一下
     * @param purchases
     */
    private void consumeAsync(List<Purchase> purchases) {
        // Nothing is consumed here directly. Each purchase goes to payAsyncOther, and consuming
        // happens only after the server accepts it there.
        if (purchases == null || purchases.isEmpty()) {
            BCoreLog.d("AptoideImpl - consumeAsync purchases is null");
        } else {
            if (mCab == null) {
                BCoreLog.d("AptoideImpl - consumeAsync mCab is null");
                return;
            }
            for (final Purchase purchase : purchases) {
                BCoreLog.d("AptoideImpl - consumeAsync purchase is:" + getPurchasesData(purchase));
                payAsyncOther(purchase);
            }
        }
    }

    private void payAsyncOther(final Purchase purchase) {
        // Encodes the purchase fields as base64, wraps them with the configured module id, and
        // POSTs them to the "other" server URLs.
        final String[] url = MelleRelUrlManager.getInstance().getOtherUrls();
        BCoreLog.d("AptoideImpl - consumeAsync url is:" + url);

        // The order id, payload, sku, token, purchase state and the app's package name are what
        // the server checks.
        String params = PluginBase.payPlatformParam(purchase.getOrderId(), purchase.getDeveloperPayload(), purchase.getSku(), purchase.getToken(), purchase.getPurchaseState()+"", mAct.getPackageName()).toString();
        String paramsBase64Str = StringUtil.toBase64fromString(params);
        // other的payModuleId统一为osdk_conf_id
        String payModuleId = ConfigHandler.getInstance().getConfigInfo("osdk_conf_id", "");
        final Map<String, String> info = PluginBase.payPlatformData(payModuleId, paramsBase64Str);

        IHttpRequestJsonCallBack callback = new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject obj) {
                try {
                    // Status 1 means the server accepted the purchase. Any other status goes to
                    // the game with the server's msg, and the token is not consumed.
                    int status = obj.getInt("status");
                    BCoreLog.d("obj====>" + obj);
                    if (status != 1) {
                        // 检验失败, 终止支付流程
                        String msg = obj.getString("msg");
                        PlatformCallback.getInstance().payResult(msg, status);
                    } else {
                        // 校验成功, 消耗这个token
                        String token = purchase.getToken();
                        // Every consume call shares one listener, which only logs the outcome.
                        mCab.consumeAsync(token, mConsumeResponseListener);
                    }
                } catch (Exception e) {
                    // 错误信息通知到CP
                    PlatformCallback.getInstance().payResult("other接口json错误|" + BaseTools.getExceptionInfo(e), -10202);
                }
            }
        };
        MelleRelHttpApi api = new MelleRelHttpApi();
        // 调用 其他游戏订单服务器 进行验证
        api.send(MelleRelHttpApi.MelleRelHttpMethod.POST, url, info, callback);
    }

    /**
     * 请求普通的商品信息
     * @param products
     */
    private void queryInApps(List<String> products) {
        // Requests in-app details for the given ids; the reply comes back to onSkuDetailsResponse
        // on this object.
        if (mCab == null) {
            BCoreLog.d("AptoideImpl - queryInApps mCab is null");
            return;
        } else if (!mCab.isReady()) {
            mCab.startConnection(this);
        }
        BCoreLog.d("AptoideImpl - queryInApps inApps is " + products);
        SkuDetailsParams skuDetailsParams = new SkuDetailsParams();
        skuDetailsParams.setItemType(SkuType.inapp.toString());
        skuDetailsParams.setMoreItemSkus(products);
        mCab.querySkuDetailsAsync(skuDetailsParams, this);
    }

    /**
     * Same as queryInApps, but with the subscription item type; the reply lands in the same
     * onSkuDetailsResponse.
     */
    private void querySubs(List<String> products) {
        if (mCab == null) {
            BCoreLog.d("AptoideImpl - querySubs mCab is null");
            return;
        } else if (!mCab.isReady()) {
            mCab.startConnection(this);
        }
        BCoreLog.d("AptoideImpl - querySubs subs is " + products);
        SkuDetailsParams skuDetailsParams = new SkuDetailsParams();
        skuDetailsParams.setItemType(SkuType.subs.toString());
        skuDetailsParams.setMoreItemSkus(products);
        mCab.querySkuDetailsAsync(skuDetailsParams, this);
    }

    /**
     * Only logs whether consuming worked; the game is not told the outcome from here.
     */
    private ConsumeResponseListener mConsumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(int responseCode, String purchaseToken) {
            BCoreLog.d("AptoideImpl - Consumption finished. Purchase: " + purchaseToken + ", result: " + responseCode);
            if (responseCode == ResponseCode.OK.getValue()) {
                BCoreLog.d("AptoideImpl - Consumption successful. Provisioning.");
            } else {
                BCoreLog.d("Error while consuming token: " + purchaseToken);
            }
            BCoreLog.d("AptoideImpl - End consumption flow.");
        }
    };

    /**
     * AppCoinsBillingStateListener 的回调 ---- Start
     */
    @Override
    public void onBillingSetupFinished(int responseCode) {
        // The setup result is only logged; queries and purchases check isReady themselves.
        BCoreLog.d("AptoideImpl - onBillingSetupFinished : " + responseCode);
    }

    @Override
    public void onBillingServiceDisconnected() {
        BCoreLog.d("AptoideImpl - onBillingServiceDisconnected");
    }
    /**
     * AppCoinsBillingStateListener 的回调 ---- End
     */

    /**
     * PurchasesUpdatedListener 的回调 ---- Start
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Only an OK response sends the purchases on for the server check; any other code is only
        // logged, and nothing is reported to the game here.
        BCoreLog.d("AptoideImpl - onPurchasesUpdated: - Start {responseCode:" + responseCode + "purchases" + purchases + "}");
        for(Purchase p : purchases) {
            BCoreLog.d("AptoideImpl - onPurchasesUpdated: p :" + getPurchasesData(p));
        }
        if (responseCode == ResponseCode.OK.getValue()) {
            // 购买成功， 消耗订单
            consumeAsync(purchases);
        }
    }

    /**
     * Builds a text of the purchase fields for logging only, printing the signature with
     * Arrays.toString.
     */
    private String getPurchasesData(Purchase purchase) {
        if (purchase == null) {
            return "purchase is null";
        }
        StringBuilder totalData = new StringBuilder();
        totalData.append("{");
        totalData.append("Sku").append(":").append(purchase.getSku()).append(",");
        totalData.append("PurchaseState").append(":").append(purchase.getPurchaseState()).append(",");
        totalData.append("PurchaseTime").append(":").append(purchase.getPurchaseTime()).append(",");
        totalData.append("OriginalJson").append(":").append(purchase.getOriginalJson()).append(",");
        totalData.append("Signature").append(":").append(Arrays.toString(purchase.getSignature())).append(",");
        totalData.append("DeveloperPayload").append(":").append(purchase.getDeveloperPayload()).append(",");
        totalData.append("ItemType").append(":").append(purchase.getItemType()).append(",");
        totalData.append("OrderId").append(":").append(purchase.getOrderId()).append(",");
        totalData.append("PackageName").append(":").append(purchase.getPackageName()).append(",");
        totalData.append("Token").append(":").append(purchase.getToken()).append("");
        totalData.append("}");
        return totalData.toString();
    }
    /**
     * PurchasesUpdatedListener 的回调 ---- End
     */

    /**
     * SkuDetailsResponseListener 的回调 ---- Start
     */
    @Override
    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
        BCoreLog.d("AptoideImpl - onSkuDetailsResponse - Start " + responseCode);
        // A failed reply reports -10201 to the game right away, without going through checkFinish.
        if (responseCode != ResponseCode.OK.getValue()) {
            // 最外层查询失败
            PlatformCallback.getInstance().extraResult("getProductsInfoJson", -10201, "获取商品列表返回失败：" + responseCode, null);
            return;
        } else {
            // 最外层请求回调成功
            mSkuDetailsList.addAll(skuDetailsList);
            checkFinish();
        }
        BCoreLog.d("AptoideImpl - onSkuDetailsResponse - End ");
    }
    /**
     * SkuDetailsResponseListener 的回调 ---- End
     */

    /**
     * PlatformTMP中的一些方法回调
     */
    @Override
    public void onEnterGame() {
        BCoreLog.d("onEnterGame");
        // Entering the game rechecks owned purchases, so any purchase left unconsumed goes to the
        // server again.
        checkPurchases();
    }

    @Override
    public void onResume() {
        BCoreLog.d("onResumeGame");
        // Each resume runs the same recheck as onEnterGame.
        checkPurchases();
    }

    @Override
    public void onDestroy() {
        BCoreLog.d("onDestroy");
    }

    @Override
    public void exit() {
        BCoreLog.d("exit");
        // 确定退出就可以
        PlatformCallback.getInstance().exitResult("", 105);
    }

    /**
     * PlatformTMP中的一些方法回调
     */

    @Override
    public void setActivity(Activity activity) {
        BCoreLog.d("setActivity");
        // This activity is then used for the billing flow, the error dialog and the package name
        // sent with purchases.
        mAct = activity;
    }
}
