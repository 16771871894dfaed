/*
 * Register response: the BaseResponse fields plus the User it carries, which stays null until
 * setUser is called.
 */
package com.elvano.sdk.drabetro.module.register;

import com.elvano.sdk.drabetro.module.base.User;
import com.elvano.sdk.drabetro.module.base.response.BaseResponse;

public class RegisterResponse extends BaseResponse {
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
