/*
 * Holds only the HttpMethod enum, GET or POST; the private constructor blocks instances.
 */
package com.elvano.android.framework.http.client;

public final class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }

    private HttpRequest() {
    }
}
