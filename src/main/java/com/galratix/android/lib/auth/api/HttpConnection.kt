/*
 * Performs one blocking HTTP exchange per HttpRequest with HttpURLConnection, using settings from
 * ConfigService. connect opens the connection, swaps in a TLS socket factory when the config flag
 * is set, and then calls setRequest, send and createResponse in that order. The order matters
 * because method, timeouts and headers must be set before connecting, and the body must be written
 * before the response code is read. Low-level exceptions become NetworkException subtypes. Once
 * the connection is open, the finally block disconnects it even when a step throws.
 */
package com.galratix.android.lib.auth.api

import android.os.Build
import com.galratix.android.lib.auth.api.constant.HttpHeader
import com.galratix.android.lib.auth.api.constant.HttpStatus
import com.galratix.android.lib.auth.service.ConfigService
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.SocketTimeoutException
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

object HttpConnection {
    /**
     * The config reference is taken once, when this object is first used; its flags and timeouts
     * are read on each call.
     */
    private val config = ConfigService.getConfig()

    fun connect(request: HttpRequest): HttpResponse {
        val connection = try {
            (request.url.openConnection() as HttpURLConnection)
        } catch (e: IOException) {
            // An IOException from openConnection is reported as an illegal url parameter.
            throw NetworkException.IllegalParameterException("url", request.url, e)
        }

        try {
            val isIgnoreSSL = config.isIgnoreSSL
            if (isIgnoreSSL) {
                // Only HTTPS connections get the custom factory; a plain HTTP connection ignores
                // the flag.
                if (connection is HttpsURLConnection) {
                    setSslIgnore(connection)
                }
            }
            setRequest(connection, request)
            send(connection, request)
            return createResponse(connection, request)
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Builds a TLS context whose trust managers come from the default algorithm and the default
     * key store (the null argument), and sets the default hostname verifier; each checked setup
     * exception becomes UnknownException.
     */
    private fun setSslIgnore(connection: HttpsURLConnection) {
        try {
            connection.hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(null as KeyStore?)
            val context = SSLContext.getInstance(PROTOCOL_TLS)
            context.init(null, factory.trustManagers, SecureRandom())
            connection.sslSocketFactory = context.socketFactory
        } catch (e: NoSuchAlgorithmException) {
            throw NetworkException.UnknownException(e)
        } catch (e: KeyStoreException) {
            throw NetworkException.UnknownException(e)
        } catch (e: KeyManagementException) {
            throw NetworkException.UnknownException(e)
        }
    }

    private fun setRequest(connection: HttpURLConnection, request: HttpRequest) {
        try {
            // The enum name is upper-cased, so a constant named Get is sent as GET; a verb that
            // HttpURLConnection rejects throws ProtocolException.
            connection.requestMethod = request.method.name.uppercase()
        } catch (e: ProtocolException) {
            throw NetworkException.IllegalParameterException("method", request.method.name, e)
        }
        connection.run {
            connectTimeout = config.connectionTimeoutMills
            readTimeout = config.readTimeoutMills

            useCaches = false

            for ((key, value) in request.header) {
                setRequestProperty(key, value)
            }

            // On API levels 14 through 18 a Connection: close header is added after the caller's
            // headers, replacing any Connection value they set.
            if (Build.VERSION.SDK_INT in Build.VERSION_CODES.ICE_CREAM_SANDWICH..Build.VERSION_CODES.JELLY_BEAN_MR2) {
                setRequestProperty(HttpHeader.Connection.code, CONNECTION_CLOSE)
            }

            // send and createResponse test these same method flags to decide whether to write a
            // body and read a response.
            doOutput = request.method.doOutput
            doInput = request.method.doInput
        }
    }

    private fun send(connection: HttpURLConnection, request: HttpRequest) {
        try {
            // SocketTimeoutException is a subclass of IOException, so it must be caught first to
            // be reported as ConnectionTimeoutException rather than FailedConnectException.
            connection.connect()
        } catch (e: SocketTimeoutException) {
            throw NetworkException.ConnectionTimeoutException(e)
        } catch (e: IOException) {
            throw NetworkException.FailedConnectException(e)
        }

        val body = request.body
        val bytes = body.toByteArray()
        // The body is written only when the method allows output and the body is not empty; an
        // empty body sends nothing, although the builder still set Content-Length to 0.
        if (request.method.doOutput && bytes.isNotEmpty()) {
            try {
                connection.outputStream.use {
                    it.write(bytes)
                    it.flush()
                }
            } catch (e: IOException) {
                throw NetworkException.FailedSendException(e)
            }
        }
    }

    private fun createResponse(connection: HttpURLConnection, request: HttpRequest): HttpResponse {
        try {
            // Reading responseCode waits for the response, and its I/O failures are mapped by the
            // catch blocks at the end.
            val code = connection.responseCode
            var body: ByteArray? = null

            if (request.method.doInput) {
                // For codes that HttpStatus classes as success, client error or server error, the
                // body comes from inputStream, falling back to errorStream when
                // FileNotFoundException is thrown; other codes, and a null errorStream, leave body
                // null.
                val inputStream = if (HttpStatus.isSuccess(code)) {
                    try {
                        connection.inputStream
                    } catch (e: FileNotFoundException) {
                        connection.errorStream
                    }
                } else if (HttpStatus.isServerError(code) || HttpStatus.isClientError(code)) {
                    try {
                        connection.inputStream
                    } catch (e: FileNotFoundException) {
                        connection.errorStream
                    }
                } else {
                    null
                }
                if (inputStream != null) {
                    inputStream.use { input ->
                        val length = connection.contentLength
                        // The buffer is presized to Content-Length, or to 1024 when the length is
                        // unknown (-1); for example, a declared length of 5000 allocates 5000
                        // bytes up front.
                        val output = ByteArrayOutputStream(
                                if (length == -1) {
                                    1024
                                } else {
                                    length
                                }
                        )
                        val buffer = ByteArray(256)
                        while (true) {
                            val read = input.read(buffer)
                            if (read == -1) {
                                break
                            } else {
                                output.write(buffer, 0, read)
                            }
                        }
                        // An empty body stays null rather than becoming an empty string.
                        if (output.size() > 0) {
                            body = output.toByteArray()
                        }
                    }
                }
            }

            // Kotlin's String(ByteArray) decodes the bytes as UTF-8, whatever charset the response
            // declares.
            return HttpResponse(
                    request = request,
                    responseCode = code,
                    responseMessage = connection.responseMessage,
                    header = connection.headerFields,
                    body = body?.let { String(it) }
            )

        } catch (e: SocketTimeoutException) {
            // Caught before IOException, so a read timeout is reported separately.
            throw NetworkException.ReadTimeoutException(e)
        } catch (e: IOException) {
            // Any other I/O failure while reading the code or the body becomes NotFoundResponse.
            throw NetworkException.NotFoundResponse(e)
        }
    }

    private const val CONNECTION_CLOSE = "close"

    private const val PROTOCOL_TLS = "TLS"
}
