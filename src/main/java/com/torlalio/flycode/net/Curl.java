/*
 * Performs one HTTP request through HttpURLConnection, optionally via an HTTP proxy, and keeps the
 * response as text. The constructors only store settings, and nothing is sent until start() is
 * called. start() runs the request on the calling thread, and toString() afterwards returns the
 * stored text: the body, the headers followed by a blank line and the body, or an error message.
 */
package com.torlalio.flycode.net;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class Curl extends NetModel {

	private String method = "GET";
	private String postUrl;
	private String postData;
	private String result = "";
	private Map<String, String> requestHeaderMap;
	/**
	 * Used as both the connect and the read timeout, in milliseconds.
	 */
	private int timeOut = 6000;
	private boolean isReturnHeader;
	private String proxyHost;
	private int proxyPort;
	private boolean isproxy;

	/**
	 * Sends a GET with an empty body and no extra request headers.
	 */
	public Curl(String posturl, boolean isReturnHeader, boolean isproxy,
			String proxyHost, int proxyPort) {
		this(posturl, "", null, isReturnHeader, "GET", isproxy, proxyHost,
				proxyPort);

	}

	public Curl(String posturl, String postData,
			Map<String, String> propertyMap, boolean isReturnHeader,
			String method, boolean isproxy, String proxyHost, int proxyPort) {
		this.isReturnHeader = isReturnHeader;
		this.postData = postData;
		this.postUrl = posturl;
		this.requestHeaderMap = propertyMap;
		this.method = method;
		this.isproxy = isproxy;
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}

	/**
	 * Builds the request, reads the whole response, and stores it in result, which it also
	 * returns; failures append a message to result instead of throwing.
	 */
	private String curl() {
		HttpURLConnection httpurlconnection = null;
		try {
			if (TextUtils.isEmpty(postUrl)) {
				result += "host Params is error";
				return result;
			}
			if (!postUrl.startsWith("http")) {
				postUrl = "http://" + postUrl;
			}
			URL url = new URL(postUrl);

			// The body ends with break, so a single request is made per call.
			while (true) {
				if (isproxy) {
					httpurlconnection = (HttpURLConnection) url
							.openConnection(new Proxy(Proxy.Type.HTTP,
									new InetSocketAddress(proxyHost, proxyPort)));
				} else {
					httpurlconnection = (HttpURLConnection) url
							.openConnection();
				}
				HttpURLConnection.setFollowRedirects(true);
				// A GET sends no body: with output on, HttpURLConnection would send it as a POST.
				httpurlconnection.setDoOutput(!"GET".equals(method));
				httpurlconnection.setDoInput(true);

				httpurlconnection.setConnectTimeout(timeOut);
				httpurlconnection.setReadTimeout(timeOut);
				httpurlconnection.setUseCaches(false);
				httpurlconnection.setDefaultUseCaches(false);

				httpurlconnection.setRequestMethod(method);
				httpurlconnection
						.setRequestProperty(
								"User-Agent",
								"User-Agent: Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.6; zh-CN; rv:1.9.2.13) Gecko/20101203 Firefox/3.6.13");
				httpurlconnection
						.setRequestProperty("Accept",
								"image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/x-shockwave-flash, application/msword, application/vnd.ms-excel, application/vnd.ms-powerpoint, */*");

				if (null != requestHeaderMap) {
					for (Map.Entry<String, String> header : requestHeaderMap
							.entrySet()) {
						String key = header.getKey();
						String val = header.getValue();
						if (key != null && val != null) {
							httpurlconnection.setRequestProperty(key, val);
						}
					}
				}
				httpurlconnection.connect();
				// Every method but GET gets a request body; postData must not be null then.
				if (httpurlconnection.getDoOutput()) {
					OutputStream os = httpurlconnection.getOutputStream();
					os.write(postData.getBytes("utf-8"));
					os.flush();
					os.close();
				}

				int statusCode = httpurlconnection.getResponseCode();

				BufferedReader reader;
				// Only 200 and 201 are read from the normal stream; any other status reads the
				// error stream.
				if (statusCode == HttpURLConnection.HTTP_OK
						|| statusCode == HttpURLConnection.HTTP_CREATED) {
					reader = new BufferedReader(new InputStreamReader(
							new BufferedInputStream(
									httpurlconnection.getInputStream()), "utf-8"));
				} else {
					reader = new BufferedReader(new InputStreamReader(
							new BufferedInputStream(
									httpurlconnection.getErrorStream()), "utf-8"));
				}

				StringBuffer LResult = new StringBuffer("");
				String line;
				while ((line = reader.readLine()) != null) {
					// Each line is stored with a CRLF ending, so a body of "a\nb" becomes
					// "a\r\nb\r\n".
					LResult.append(line + "\r\n");
				}

				reader.close();
				result = LResult.toString();

				// Prepends headers in the form "Name:value", one line per value, so multi-valued
				// headers repeat their name.
				if (isReturnHeader) {
					Map<String, List<String>> headers = httpurlconnection
							.getHeaderFields();
					if (headers != null) {
						StringBuffer stringBuffer = new StringBuffer();
						for (Map.Entry<String, List<String>> entry : headers
								.entrySet()) {
							String header = entry.getKey();
							List<String> headerValueList = entry.getValue();
							// The status line has a null key, so it is skipped here along with
							// empty names.
							if (TextUtils.isEmpty(header)
									|| headerValueList == null) {
								continue;
							}
							for (String headerValue : headerValueList) {
								if (!TextUtils.isEmpty(headerValue)) {
									stringBuffer.append(header + ":"
											+ headerValue + "\r\n");
								}

							}

						}
						// Keeps exactly one blank line between headers and body: "Server:x\r\n"
						// becomes "Server:x\r\n\r\nbody", and with no headers the text starts with
						// "\r\n\r\n".
						if (stringBuffer.toString().endsWith("\r\n")) {
							result = stringBuffer.toString() + "\r\n" + result;
						} else {
							result = stringBuffer.toString() + "\r\n\r\n"
									+ result;
						}

					}
				}
				break;
			}

		} catch (Exception e) {
			// The exception message is appended rather than assigned, so any text already in
			// result stays in front of it.
			Log.e("", "Cannot load URL: " + e.getMessage());
			result += "Cannot load URL: " + e.getMessage();
		} finally {
			// Runs on success and on failure, so the connection is released on both paths.
			if (null != httpurlconnection) {
				httpurlconnection.disconnect();
			}
		}

		return result;
	}

	/**
	 * Returns the stored text, which is "" until start() has run.
	 */
	public String toString() {

		return result;
	}

	@Override
	public void start() {
		curl();
	}

	/**
	 * Does nothing, so a running start() cannot be stopped through this method.
	 */
	@Override
	public void cancel() {
	}

}
