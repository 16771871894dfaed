/*
 * Subclasses supply the request through createRequest; connect hands it to the HttpClient and
 * keeps the returned Future, which cancel and waiting later act on.
 */
package com.galratix.android.lib.auth.api

import java.util.concurrent.Future

abstract class APIClient<T: HttpCallback>(private val client: HttpClient) {
    private var future: Future<HttpResponse?>? = null
    fun connect(callback: T? = null) {
        future = client.connect(createRequest(), callback)
    }

    fun cancel() {
        future.let {
            if (it?.isDone == false) {
                it.cancel(true)
            }
        }
    }

    /**
     * Blocks until the call ends; any failure, including cancellation, gives null, and so does
     * calling this before connect.
     */
    fun waiting(): HttpResponse? {
        return try {
            future?.get()
        } catch (e: Exception) {
            null
        }
    }

    protected abstract fun createRequest(): HttpRequest
}
