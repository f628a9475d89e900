/*
 * A Volley request whose result is only the HTTP status code, passed to the success listener. Two
 * constructors take a method and a JSON body, given as a JSONObject or a string, and give POST a
 * single-attempt 5 second retry policy. The third sends a GET with its params added to the query
 * and no body. getBody encodes the stored body as UTF-8, and getBodyContentType always returns the
 * JSON type, while mContentType is kept apart behind its getter and setter.
 */
package com.android.volley.toolbox;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ServerStatusRequestObject
        extends Request<Integer> {
    private static final String PROTOCOL_CHARSET = "utf-8";

    private static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    private final Response.Listener<Integer> mListener;
    private String mBody;
    private String mContentType;

    public ServerStatusRequestObject(int method, String url, JSONObject jsonRequest,
                                     Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        // A null JSONObject leaves the body null, so getBody returns null and no body is sent.
        mBody = jsonRequest == null ? null : jsonRequest.toString();
        mListener = listener;
        mContentType = "application/json";

        if (method == Request.Method.POST) {
            // 5000 ms timeout, 0 retries, backoff multiplier 5; with no retries the multiplier has
            // no effect, so a POST is tried once.
            setRetryPolicy(new DefaultRetryPolicy(5000, 0, 5));
        }
    }

    public ServerStatusRequestObject(String url, HashMap params,
                                     Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        // With null params the URL is used as given; e.g. the path status with params {a=1}
        // becomes status?a=1.
        super(Request.Method.GET, params == null ? url : withQuery(url, params), errorListener);
        mListener = listener;
        mContentType = "application/x-www-form-urlencoded";
    }

    /** The url with each parameter appended to its query, where a GET carries them. */
    private static String withQuery(String url, HashMap<?, ?> params) {
        // Keys and values go through String.valueOf, so a null becomes the text null, and
        // Uri.Builder percent-encodes each; the HashMap's iteration order sets the order of the
        // parameters.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<?, ?> param : params.entrySet())
            builder.appendQueryParameter(String.valueOf(param.getKey()), String.valueOf(param.getValue()));
        return builder.build().toString();
    }

    public ServerStatusRequestObject(int method, String url, HashMap params,
                                     String jsonRequest, Response.Listener<Integer> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mBody = jsonRequest;
        mListener = listener;
        mContentType = "application/json";

        if (method == Request.Method.POST) {
            setRetryPolicy(new DefaultRetryPolicy(5000, 0, 5));
        }
    }

    @Override
    protected void deliverResponse(Integer response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public byte[] getBody() {
        try {
            return mBody == null ? null : this.mBody.getBytes(PROTOCOL_CHARSET);
        }
        catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch only logs and falls through
            // to null.
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mBody, PROTOCOL_CHARSET);
        }
        return null;
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    public String getContentType() {
        return mContentType;
    }

    @Override
    protected Response<Integer> parseNetworkResponse(NetworkResponse response) {
        // The response body is ignored and the status code becomes the result; the cache headers
        // are still parsed for Volley's cache entry.
        return Response.success(response.statusCode, HttpHeaderParser.parseCacheHeaders(response));
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }
}
