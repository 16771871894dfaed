/*
 * Keeps the signed-in account's id and login payload in a lazily created process-wide instance.
 * setLoginMsg fills both from a login response JSON: the payload comes from its data object, and
 * the id comes from user_id inside the osdk_ticket value once that value is Base64-decoded and
 * parsed as JSON. clear resets both to null.
 */
package com.mellerel.framework.data;

import com.mellerel.framework.util.StringUtil;

import org.json.JSONObject;

public class AccountData extends DataTemplate {

    private static AccountData _instance = null;

    private String accountId = null;
    private String loginData = null;

    /**
     * 私有化构造器，只能由getInstance()获得
     */
    private AccountData() {

    }

    /**
     * 返回唯一的实例
     * 
     * @return 账号数据实例
     */
    public static AccountData getInstance() {
        if (_instance == null) {
            _instance = new AccountData();
        }
        return _instance;
    }

    public void clear() {
        this.setLoginData(null);
        this.setAccountId(null);
    }

    public String getAccountId() {
        return accountId;
    }

    public String getLoginData() {
        return loginData;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setLoginData(String loginData) {
        this.loginData = loginData;
    }

    /**
     * Both fields are always overwritten, so a parse failure leaves null rather than the old
     * value. A message lacking osdk_ticket also yields null data, because the ticket is read first
     * in the same try block.
     */
    public void setLoginMsg(String loginMsgData) {
        String ticket = null;
        String data = null;
        String accountId = null;
        if (loginMsgData != null) {
            try {
                JSONObject json = new JSONObject(loginMsgData);
                ticket = json.getString("osdk_ticket");
                data = json.getJSONObject("data").toString();
            } catch (Exception e) {
            }
            try {
                String decodeT = StringUtil.deBase64fromString(ticket);
                JSONObject ticketJson = new JSONObject(decodeT);
                accountId = ticketJson.getString("user_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.setLoginData(data);
        this.setAccountId(accountId);
    }
}
