/*
 * Single success hook that hands back the restored account's Session; it has no failure method.
 */
package com.elvano.sdk.drabetro.callback;

import com.elvano.sdk.drabetro.module.base.response.Session;

public interface AccountRestoreCallback {

	void onSuccess(Session session);
}
