/*
 * Volley string request that can send either form parameters or a JSON object as its body, and can
 * replace the default headers. Each constructor chains down to the four-argument one and then
 * stores at most one extra payload. getBody prefers the form body that StringRequest builds from
 * getParams and falls back to the serialized JSON object. getBodyContentType announces JSON
 * whenever a JSON object is held.
 */
package com.galratix.android.net.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public class DmmStringRequest extends StringRequest {
    
    /**
     * Form fields returned by getParams; null unless the params constructor was used.
     */
    protected Map<String, String>   mBodyParameter = null;
    protected JSONObject            mBodyJsonObject = null;
    /**
     * When non-null, this is sent as the whole header set in place of Volley's default headers,
     * not merged with them.
     */
    protected Map<String, String>   requestHeader = null;
    
    public DmmStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public DmmStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    public DmmStringRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(method, url, listener, errorListener);
        mBodyParameter = params;
    }

    public DmmStringRequest(int method, String url, JSONObject request, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(method, url, listener, errorListener);
        mBodyJsonObject = request;
    }

    public DmmStringRequest(int method, String url, JSONObject request, Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(method, url, request, listener, errorListener);
        requestHeader = headers;
    }

    /**
     * Parameters returned by this method will be used to build the POST body if used with Method.POST
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // A null map gives StringRequest no form fields, so its getBody returns null and the JSON
        // fallback in getBody below applies.
        return mBodyParameter;
    }
    
    @Override
    protected String getParamsEncoding() {
        return super.getParamsEncoding();
    }
    
    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] body = super.getBody();
        if ( body == null ) {
            if ( mBodyJsonObject != null ) {
                try {
                    // Encodes the JSON text in the same charset as form parameters; if that
                    // charset is unsupported, the exception is only printed and the body stays
                    // null.
                    body = mBodyJsonObject.toString().getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return body;
    }

    @Override
    public String getBodyContentType() {
        if ( mBodyJsonObject != null ) {
            return "application/json";
        }
        
        return super.getBodyContentType();
    }
    
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (requestHeader == null) {
            return super.getHeaders();
        }
        else {
            return requestHeader;
        }
    }

}
