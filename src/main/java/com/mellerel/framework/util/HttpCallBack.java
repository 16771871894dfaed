package com.mellerel.framework.util;

/**
 * Receives the result of HttpUtil.httpAsynRequest: the response text, or null when it was empty.
 */
public interface HttpCallBack {
	/**
	 * Null stands for an empty response, so check result before using it.
	 */
	void httpCallBack(String result);
}
