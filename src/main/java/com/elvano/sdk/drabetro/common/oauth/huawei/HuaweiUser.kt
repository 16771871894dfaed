/*
 * Tags an OAuthUser with type name "huaweilogin" and type code 10, the code HuaweiManager also
 * sets.
 */
package com.elvano.sdk.drabetro.common.oauth.huawei

import com.elvano.sdk.drabetro.common.oauth.OAuthUser

class HuaweiUser: OAuthUser() {
    override fun getOAuthTypeName():String{
        return "huaweilogin"
    }

    override fun getType(): Int {
        return 10
    }
}
