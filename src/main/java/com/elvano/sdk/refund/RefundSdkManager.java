/*
 * Holds the refund SDK's process-wide configuration and routes calls to the init and refund-order
 * modules. init must run first, because it stores the config that getConfig returns, and the Tools
 * type checks and BaseUrls read that config. refundOrder asks SdkConfig whether interception is
 * enabled. It then either delegates to RefundOrderManager or finishes the callback at once.
 */
package com.elvano.sdk.refund;

import android.content.Context;

import com.elvano.sdk.refund.callback.RefundInitCallback;
import com.elvano.sdk.refund.callback.RefundOrderCallback;
import com.elvano.sdk.refund.common.RefundLog;
import com.elvano.sdk.refund.common.util.LanguageReader;
import com.elvano.sdk.refund.common.util.Tools;
import com.elvano.sdk.refund.config.RefundConfig;
import com.elvano.sdk.refund.config.SdkConfig;
import com.elvano.sdk.refund.module.InitManager;
import com.elvano.sdk.refund.module.RefundOrderManager;

public final class RefundSdkManager {

	private RefundConfig mRefundConfig;
	private static RefundSdkManager sSdkManager = null;

	/**
	 * Lazily creates one shared instance; synchronized so concurrent first calls get the same
	 * object.
	 */
	public static synchronized RefundSdkManager getInstance() {
		if (sSdkManager == null) {
			sSdkManager = new RefundSdkManager();
		}

		return sSdkManager;
	}

	/**
	 * 
	 * 初始化退款sdk,保存配置到内存
	 * 
	 */
	public void init(Context context, RefundConfig config, RefundInitCallback initCallback) {
		// A null config skips all setup and reports code -1 through the callback, leaving any
		// earlier config in place.
		if (null != config) {
			// Log打印初始化
			RefundLog.initAdLog(context);
			LanguageReader.getInstance().clear();
			RefundLog.i("语言初始化:" + Tools.getString(context, "language_dir") 
					+ " ,退款SDK版本号:" + getVersion());
			// Stored before InitManager.init runs, so getConfig already returns it during that
			// call.
			mRefundConfig = config;
			InitManager.getInstance().init(context, config, initCallback);
		} else {
			initCallback.onFailed(-1, "退款sdk初始化失败,config为空");
		}
	}

	/**
	 * 
	 * 检查退款订单，渠道未开启拦截时直接回调结束
	 * 
	 */
	public void refundOrder(Context context, String orderType,
							RefundOrderCallback refundOrderCallback) {
		boolean isOpen = SdkConfig.getInstance().isRequestRefundOrder();
		boolean isAllOpen = SdkConfig.getInstance().isAllOpen();
		RefundLog.debugLog("本渠道是否开启拦截 = " + isOpen + " ,是否全渠道打开拦截 = " + isAllOpen);
		// Either flag enables the request; with both false the callback gets onFinish with code 0
		// and no request is made.
		if (isOpen || isAllOpen) {
			// 订单退款
			RefundOrderManager.getInstance().refundOrder(context, orderType, refundOrderCallback);
		} else {
			refundOrderCallback.onFinish(0, "不请求拉取用户谷歌退款信息接口");
		}
		
	}

	/**
	 * 
	 * 拉取退款订单数据
	 * 
	 */
	public void pullRefundOrder(Context context, String orderType) {
		RefundOrderManager.getInstance().pullRefundOrder(context, orderType);
	}
	
	
	/**
	 * 
	 * 获取初始化时保存的config
	 * 
	 * @return RefundConfig
	 */
	public RefundConfig getConfig() {
		return mRefundConfig;
	}


	/**
	 * 
	 * 实时修改参数
	 * 
	 * @param key 键
	 * @param value 值
	 * @param type 修改的类型
	 */
	public void update(String key, String value, String type) {
		// Ignored until init has stored a config.
		if (mRefundConfig != null) {
			mRefundConfig.setUpdate(key, value, type);
		}
	}
	public static String getVersion() {
		return "1.0.4";
	}
}
