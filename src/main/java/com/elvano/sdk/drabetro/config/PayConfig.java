package com.elvano.sdk.drabetro.config;

/**
 * One top-up order as the game describes it; UrlUtils.getPayParams sends it.
 */
public class PayConfig {

	/**
	 * Every field is a public String, price included, and nothing here checks or converts them.
	 */
	public String price;
	public String priceName;
	public String productDesc;
	public String orderId;
	public String extra;
	public String product_id;
}
