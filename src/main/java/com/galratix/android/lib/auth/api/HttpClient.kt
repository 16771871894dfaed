/*
 * Runs each HttpRequest through HttpConnection on an executor and reports to an optional
 * HttpCallback. onStart fires first, on the caller's thread. In sync mode the caller blocks until
 * the result, and the callback runs on that same thread. In async mode the worker thread posts
 * onCancel, onError or onResponse to the main looper. createExecutorService picks the pool size
 * from the connection count given to the secondary constructor.
 */
package com.galratix.android.lib.auth.api

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class HttpClient(private var executorService: ExecutorService) {

    constructor(connectCount: Int = 0) : this(createExecutorService(connectCount))

    var isSync: Boolean = false

    fun connect(request: HttpRequest, callback: HttpCallback? = null): Future<HttpResponse?> {
        callback?.onStart(request)
        return if (isSync) {
            sync(request, callback)
        } else {
            async(request, callback)
        }
    }

    private fun sync(request: HttpRequest, callback: HttpCallback?): Future<HttpResponse?> {
        val future = executorService.submit(Callable { HttpConnection.connect(request) })

        if (callback != null) {
            try {
                // future.get() wraps a failure from HttpConnection in an ExecutionException, which
                // goes to onError; the Future returned below has already finished.
                callback.onResponse(future.get()!!)
            } catch (e: Exception) {
                callback.onError(e)
            }
        }

        return future
    }

    private fun async(request: HttpRequest, callback: HttpCallback?): Future<HttpResponse?> {
        val future = executorService.submit(Callable<HttpResponse?> {
            var error: Exception? = null
            var response: HttpResponse? = null
            var isCancel = false
            try {
                response = HttpConnection.connect(request)
            } catch (e: Exception) {
                error = e
            }
            // The interrupt flag is read after the request ends, and onCancel takes priority over
            // an error or a response in the when below; the response is still returned as the
            // Future's value.
            isCancel = Thread.currentThread().isInterrupted
            // Deliver the result on the main thread
            Handler(Looper.getMainLooper()).post {
                when {
                    isCancel -> callback?.onCancel()
                    error != null -> callback?.onError(error!!)
                    response != null -> callback?.onResponse(response!!)
                }
            }
            response
        })
        return future
    }
}


private fun createExecutorService(connectCount: Int): ExecutorService {
    // Example: 3 gives a fixed pool of three threads, 1 gives a single thread, and 0 or any
    // negative count gives an unbounded cached pool.
    return when {
        connectCount > 1 -> Executors.newFixedThreadPool(connectCount)
        connectCount == 1 -> Executors.newSingleThreadExecutor()
        else -> Executors.newCachedThreadPool()
    }
}
