/*
 * Reads values from the server's order reply and splits product id lists out of the query params
 * for AptoideImpl. Both reply readers return the caller's value when the reply is not JSON or
 * lacks the key. Both id parsers split on '|' but differ on empty input: the in-app parser returns
 * null, and the subscription parser returns an empty array.
 */
package com.mellerel.foraptoide;

import android.text.TextUtils;

import com.elvano.bcore.base.BCoreLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AptoideUtils {
    private static AptoideUtils INSTANCE = null;

    public static AptoideUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AptoideUtils();
        }
        return INSTANCE;
    }

    /**
     * 获取新的商品id
     * @param iapId
     * @return
     */
    public String getRelPid(String iapId, String orderUrl) {
        // Example: a reply {"rel_pid":"x"} gives "x", while a reply without rel_pid, or one that
        // is not JSON, gives back iapId.
        try {
            JSONObject json = new JSONObject(orderUrl);
            String rel_pid = json.getString("rel_pid");
            return rel_pid;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return iapId;
    }

    /**
     * 获取本次请求的价格
     * @param price
     * @return
     */
    public String getAmount(String price, String orderUrl) {
        // Same fallback as getRelPid, but for the "amount" key, returning price when it is absent.
        try {
            JSONObject json = new JSONObject(orderUrl);
            String amount = json.getString("amount");
            return amount;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return price;
    }

    /**
     * 从params中解析出来普通商品的id
     * @param params
     * @return
     */
    public String[] parseProductIdsFromMap(Map<String, Object> params) {
        // A missing "products" entry gives null, not the text "null".
        final String productIds = params.get("products") == null ? null : String.valueOf(params.get("products"));
        if (TextUtils.isEmpty(productIds)) {
            return null;
        }
        BCoreLog.d("parseProductIds, 消费商品id = " + productIds);
        // The pipe is escaped because split takes a regex; "a|b" gives ["a","b"].
        return productIds.split("\\|");
    }

    public String[] parseSubProductIds(Map<String, Object> params) {
        boolean containsSub = params.containsKey("productsSubs");
        String subProducts = null;
        if (containsSub) {
            // A key present with a null value becomes the text "null", which is read as one id.
            subProducts = String.valueOf(params.get("productsSubs"));
            BCoreLog.d("parseSubProductIds, 本次查询包含订阅商品, 订阅商品id = " + subProducts);
        } else {
            BCoreLog.d("parseSubProductIds, 本次查询不包含订阅商品");
        }
        String[] products = null;
        if (!TextUtils.isEmpty(subProducts)) {
            products = subProducts.split("\\|");
        }
        // split drops trailing empty strings, so input such as "|" gives a zero-length array.
        if (products == null || products.length == 0) {
            products = new String[0];
        }
        return products;
    }
}
