/*
 * Collects form fields in the order they are added and formats them as a URL-encoded body, which
 * HttpUtils sends as a POST body or a GET query.
 */
package com.elvano.android.framework.http;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/** Form fields of a request, sent url-encoded. */
public class RequestParams {

    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

    public void addBodyParameter(String name, String value) {
        // Duplicate names are kept as separate fields.
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public List<NameValuePair> getBodyParams() {
        // Returns the list itself, so changes to it change the fields sent.
        return bodyParams;
    }

    /** The fields as a form body, e.g. "a=1&b=x+y". */
    public String toString(String charset) {
        // Names and values are percent-encoded with a space as '+', e.g. b = "x y" becomes b=x+y.
        return URLEncodedUtils.format(bodyParams, charset);
    }

    @Override
    public String toString() {
        return toString("UTF-8");
    }
}
