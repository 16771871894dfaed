package com.elvano.android.framework.http.callback;

import com.elvano.android.framework.exception.HttpException;

/**
 * Answer of HttpUtils.send, on the main thread. T is the type the answer's JSON is read into
 * (String for the plain text), taken from the subclass's type argument.
 */
public class RequestCallBack<T> {

    /**
     * Every hook does nothing by default, so a subclass overrides only the answers it needs.
     */
    public void onStart() {
    }

    public void onSuccess(T result) {
    }

    public void onFailure(HttpException error, String msg) {
    }

    public void onCancelled() {
    }
}
