/* Stand-in for the Naver login SDK: see com.navercorp.nid.NaverIdLoginSDK. */
package com.navercorp.nid.oauth;

public enum NidOAuthLoginState {
    NEED_INIT, NEED_LOGIN, OK
}
