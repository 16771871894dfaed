/*
 * Shared string keys and numeric settings for the Google Play payment module: names of request and
 * result fields such as sign, order_id and receipt, the implementation class name, the log tag,
 * and in-app billing parameters.
 */
package com.mellerel.forgoogle;

public class Constants {
	
	public static final String SIGN = "sign";
	public static final String VERSION = "version";
	public static final String SERVER_ID = "server_id";
	public static final String DEVICE_ID = "device_id";
	public static final String USER_ID = "user_id";
	public static final String DEVELOPER_PAYLOAD = "developerPayload";
	public static final String PRODUCT_ID = "product_id";
	public static final String PRODUCT_NAME = "product_name";
	public static final String AMOUNT = "amount";
	public static final String NUMBERMSG = "number";
	public static final int NUMBER = 5;
	public static final String TEANSACTION_ID = "transaction_id";
	public static final String PAYLOAD = "payload";
	public static final String RECEIPT = "receipt";
	/**
	 * Fully qualified class name, so it must be kept in step if GooglePayMellerelImpl is renamed
	 * or moved.
	 */
	public static final String JAR_NAME = "com.mellerel.forgoogle.GooglePayMellerelImpl";
	
	public static final String CHANNEL_ID = "channel_id";
	public static final String GAME_ROLE_ID = "game_role_id";
	public static final String DATA = "data";
	public static final String CUSTOM_DATA = "custom_data";
	public static final String ORDER_ID = "order_id";
	public static final String OSDK_CONF_ID = "osdk_conf_id";
	public static final String IS_SANDBOX = "is_sandbox";
	public static final String IS_LOSE = "is_lose";
	public static final String PAYMENT_SDK_ID = "payment_sdk_id";
	
	/**
	 * Taken from the class, so the log tag follows any rename of GooglePayMellerelImpl.
	 */
	public static final String TAG = GooglePayMellerelImpl.class.getSimpleName();
    /**
     * Version 3 of the in-app billing API, paired with GOOGLEPLAY_TYPE "inapp" for one-time
     * products rather than subscriptions.
     */
    public static final int GOOGLEPLAY_VERSION = 3; // 内购版本
    public static final String GOOGLEPLAY_TYPE = "inapp"; // 类型
    public static final String SKUS_NAME = "get_currency_type"; // skus商品编号
    /**
     * Must differ from other request codes the host activity uses, so the purchase result can be
     * told apart.
     */
    public static final int GOOGLEPLAY_REQUESTCODE = 1001; // 请求码


}
