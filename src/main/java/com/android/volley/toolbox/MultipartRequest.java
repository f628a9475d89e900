/*
 * A Volley request whose body is an OkHttp MultipartBody, built once in the constructor, holding
 * one file part. The part's length and bytes come from a ProgressRequestBody over the file, so
 * serialising the body is what streams the file. Volley asks for getBodyContentType and getBody,
 * and the reply is decoded in parseNetworkResponse and handed to the listener by deliverResponse.
 * getBody builds the whole multipart body in memory, so the entire file sits in the heap during
 * each send.
 */
package com.android.volley.toolbox;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;

/**
 * POSTs one file as multipart/form-data, in a part named filterName, and delivers the reply as a
 * String. An empty fileName or mime falls back to the file's own name and type. The progress
 * listener hears the running total of file bytes written. Headers come from subclasses.
 */
public class MultipartRequest extends Request<String> {

    private final Response.Listener<String> listener;
    private final MultipartBody body;

    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
                            String filterName, File file, String fileName, String mime,
                            ProgressRequestBody.ProgressListener progressListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;

        final ProgressRequestBody fileBody = new ProgressRequestBody(file, progressListener);
        final String type = TextUtils.isEmpty(mime) ? ProgressRequestBody.getMimeType(file) : mime;
        // Wraps fileBody so the part carries the chosen type, while its length and bytes still
        // come from fileBody.
        RequestBody part = new RequestBody() {
            @Override
            public MediaType contentType() {
                // A null type leaves the part without a Content-Type header.
                return (type != null) ? MediaType.parse(type) : null;
            }

            @Override
            public long contentLength() {
                return fileBody.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                fileBody.writeTo(sink);
            }
        };
        // The FORM type makes the body multipart/form-data, with a boundary picked by the builder.
        body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(filterName, TextUtils.isEmpty(fileName) ? file.getName() : fileName, part)
                .build();
    }

    @Override
    public String getBodyContentType() {
        // Includes the boundary parameter, which matches the boundary written by getBody because
        // both come from the same body.
        return body.contentType().toString();
    }

    /**
     * Written afresh for each attempt, so a retry sends the whole file again.
     */
    @Override
    public byte[] getBody() {
        // An Okio Buffer collects the serialised body so it can be returned as one array.
        Buffer buffer = new Buffer();
        try {
            body.writeTo(buffer);
        } catch (IOException e) {
            // An unreadable file fails the request: Volley's dispatcher hands this to the error
            // listener.
            throw new RuntimeException(e);
        }
        return buffer.readByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Volley's parseCharset uses the response's charset parameter and falls back to
            // ISO-8859-1; a charset name Java does not know falls back to the platform default
            // instead.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
