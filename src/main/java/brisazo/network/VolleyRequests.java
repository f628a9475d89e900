/*
 * Builds Volley requests for the app's HTTP API and queues them on the shared
 * ApplicationController queue. sendJsonRequest and both multipart uploads attach the stored ids,
 * the session cookie and a Referer equal to the request URL whenever Volley asks for headers.
 * sendPlainJsonRequest sends none of these, and sendJsonRequestCapturingCookies saves the cookies
 * and ids from its response so later requests can send them. Payloads are handed over as raw JSON
 * text. A lazily built ImageLoader uses the same queue with a small in-memory bitmap cache.
 */
package brisazo.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.MultipartRequest;
import com.android.volley.toolbox.ProgressRequestBody;
import com.brisazo.professional.Business.ApplicationController;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import brisazo.storage.ProfileStore;
import brisazo.logging.AppLogger;
import brisazo.model.ApiResponse;

public class VolleyRequests {

    private static VolleyRequests instance = null;

    public static VolleyRequests getInstance(){
        if(instance == null){
            instance = new VolleyRequests();
        }
        return instance;
    }

    //JSON Request
    public void sendJsonRequest(int method, String url, String requestPayload, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {

        // A null payload becomes empty text, so the request goes out with an empty body rather
        // than none.
        if(requestPayload == null){
            requestPayload = "";
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(method, url, payloadOf(requestPayload), responseListener, errorListener) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = ApplicationController.getInstance().getIds();
                headers.put("Cookie", ApplicationController.getInstance().getCookie());
                headers.put("Referer", getUrl());
                return headers;
            }
        };

        // Adding request to request queue
        ApplicationController.getInstance().addToRequestQueue(jsonRequest);
    }

    public void sendLogEvent(Context ctx,String logStatement){

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleLogResponse(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error,"VolleyGet","makeRequestForUpdatingPaymentDetails"
                        ,"API Error");
                VolleyErrorHandler.getErrorCode(error);
            }
        };

        JsonObject requestParams = new JsonObject();
        // The id comes from the stored profile, and role is always 1.
        requestParams.addProperty("id", ProfileStore.getInstance().getId(ctx));
        requestParams.addProperty("role", 1);
        requestParams.addProperty("loggedFrom", "Application");
        requestParams.addProperty("logStatement", logStatement);


        String url = "https://app.example/API/Log_event.php";
        AppLogger.getInstance().log(AppLogger.LogLevel.Info,"VolleyGet","makeRequestForUpdatingPaymentDetails"
                ,"Call to API for updating payment details");
        // Goes through sendJsonRequest so that the session cookie and ids are attached.
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST,url ,requestParams.toString(),responseListener, errorListener);
    }

    private void handleLogResponse(JSONObject jsonRsp){
        // The anonymous TypeToken subclass keeps the generic type for Gson. A null error field
        // counts as success.
        ApiResponse<JsonElement> response = ApplicationController.gson.fromJson(jsonRsp.toString(),new TypeToken<ApiResponse<JsonElement>>(){}.getType());
        if(response.getError() == null){
            AppLogger.getInstance().log(AppLogger.LogLevel.Error,"VolleyGet","makeRequestForUpdatingPaymentDetails"
                    ,"Suceess for API");
        }else{
            AppLogger.getInstance().log(AppLogger.LogLevel.Error,"VolleyGet","makeRequestForForgotPassword"
                    ,response.getError().toString());
        }
    }

    public void uploadMultipart(String url, String filterName, File file, String fileName, String mime,
                                Response.ErrorListener error, Response.Listener<String> success,
                                ProgressRequestBody.ProgressListener progressListener) {

        MultipartRequest multipartRequest = new MultipartRequest(url,error,success,filterName,file,fileName,mime,progressListener) {

            @Override
            public Map<String, String> getHeaders() {
                // Built when Volley asks for headers, the same way as in sendJsonRequest.
                Map<String, String> headers = ApplicationController.getInstance().getIds();
                headers.put("Cookie", ApplicationController.getInstance().getCookie());
                headers.put("Referer", getUrl());
                return headers;
            }
        };
        ApplicationController.getInstance().addToRequestQueue(multipartRequest);
    }

    public void uploadMultipartWithHeaders(String url, String filterName, File file, String fileName, String mime,
                                Response.ErrorListener error, Response.Listener<String> success,
                                ProgressRequestBody.ProgressListener progressListener, final Map<String,String> headers) {

        MultipartRequest multipartRequest = new MultipartRequest(url,error,success,filterName,file,fileName,mime,progressListener) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> hdrs = ApplicationController.getInstance().getIds();
                hdrs.put("Cookie", ApplicationController.getInstance().getCookie());
                hdrs.put("Referer", getUrl());
                // The caller's headers go in last, so one with the same name as an id, Cookie or
                // Referer entry replaces it.
                hdrs.putAll(headers);
                return hdrs;
            }
        };
        // Gives each attempt a 30000 ms timeout, longer than Volley's default, while keeping the
        // default retry count and backoff multiplier.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ApplicationController.getInstance().addToRequestQueue(multipartRequest);
    }

    private static ImageLoader imageLoader = null;
    private LruCache<String, Bitmap> bitmapCache = null;

    /**
     * Created on the first call and reused; later calls return the same loader.
     */
    public ImageLoader getImageLoader()
    {
        if(imageLoader == null)
        {
            if(bitmapCache == null){
                // With no sizeOf override, LruCache counts entries, so this holds at most 25
                // bitmaps whatever their size.
                bitmapCache = new LruCache<String,Bitmap>(25);
            }
            imageLoader = new ImageLoader(ApplicationController.getInstance().getRequestQueue(), new ImageLoader.ImageCache()
            {
                @Override
                public Bitmap getBitmap(String url) {

                   // The key is whatever ImageLoader passes in. A miss returns null, and
                   // ImageLoader then fetches the image.
                   return  bitmapCache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    bitmapCache.put(url,bitmap);
                }
            });
        }
        return  imageLoader;
    }

    /**
     * Sends no cookie, ids or Referer, for endpoints that need no session.
     */
    public void sendPlainJsonRequest(int method, String url, String requestPayload, Response.Listener<JSONObject> responseListener, Response.ErrorListener
            errorListener) {

        if(requestPayload == null){
            requestPayload = "";
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(method, url, payloadOf(requestPayload), responseListener,
                errorListener);

        ApplicationController.getInstance().addToRequestQueue(jsonRequest);
    }


    //JSON Request
    public void sendJsonRequestCapturingCookies(int method, String url, String requestPayload, Response.Listener<JSONObject> responseListener, Response.ErrorListener
            errorListener) {

        // Unlike sendJsonRequest, a null payload stays null here, so no body is sent.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(method, url, payloadOf(requestPayload), responseListener,
                errorListener) {

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                String strCookie = "";

                for (Header header : response.allHeaders) {
                    String value = header.getValue();

                    // Header names are case-insensitive; HTTP/2 sends them in lower case.
                    if (header.getName().equalsIgnoreCase("Set-Cookie")) {
                        if (value.length() > 0) {
                            // Keeps only the name=value part of each Set-Cookie header and joins
                            // the parts with semicolons. Example: "sid=abc; Path=/" and "lang=en;
                            // HttpOnly" give "sid=abc;lang=en;".
                            strCookie = strCookie.concat(value.split(";")[0] + ";");
                        }
                    }
                }
                ApplicationController.getInstance().storeIds(response.headers);
                // Called even when no Set-Cookie header arrived, in which case the string passed
                // is empty.
                ApplicationController.getInstance().storeCookie(strCookie);
                return super.parseNetworkResponse(response);
            }
        };
        ApplicationController.getInstance().addToRequestQueue(jsonRequest);
    }

    // JsonObjectRequest sends jsonRequest.toString() as the body, so the payload text goes out as it is.
    private static JSONObject payloadOf(final String payload) {
        // Null stays null, which yields a request with no body.
        return payload == null ? null : new JSONObject() {
            @Override
            public String toString() {
                return payload;
            }
        };
    }

}
