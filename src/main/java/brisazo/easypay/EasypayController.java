/*
 * Acts as one shared controller that joins a WebView, a PaymentWebViewClient and a WebFragment to
 * a host activity, and then decides whether to start the loader service and show the fragment.
 * initialize must run first: it stores the context, activity, container id and keys, creates the
 * EasypayPrefs, registers this object as the page's "Android" script object and builds the web
 * view client. startAssist then posts the merchant id on a worker thread. When a response body
 * comes back and an activity is set, it returns to the UI thread for applySmsPermission, which
 * records the outcome in prefs. sendEvent lets page script rebroadcast events to the host app's
 * own package.
 */
package brisazo.easypay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.paytm.pgsdk.easypay.utils.EasypayLoaderService;

import java.util.HashMap;

import brisazo.core.EasypayCallback;
import brisazo.core.EasypayPrefs;
import brisazo.core.WebFragment;
import com.google.gson.GsonBuilder;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import brisazo.webclient.PaymentWebViewClient;

public class EasypayController implements EasypayLoaderService.a{

    private String merchantId;
    private String appKey;
    public PaymentWebViewClient webViewClient;
    public WebView webView = null;
    private Integer containerId;
    private WebFragment webFragment;
    protected Activity activity;
    /**
     * Shared through getInstance; PaymentWebViewClient also reads the current fragment through
     * this instance.
     */
    private static EasypayController instance = null;
    private EasypayCallback listener;
    private String className;
    /**
     * Static and overwritten by every initialize call; startEasypayService sends the service the
     * AND of this flag and smsEnabled.
     */
    private static boolean easyPayEnabled = true;
    private static boolean smsEnabled = true;
    /**
     * Static context that startEasypayService uses to start the service; set by both initialize
     * and setContext.
     */
    private static Context context;

    /**
     * Creates EasyPayController singleton instance and returns it
     */
    public static EasypayController getInstance() {
        // Created on the first call, and every later call returns the same object, so state from
        // initialize stays visible to every caller.
        if (instance == null) {
            instance = new EasypayController();
        }
        return instance;
    }


    private void createWebViewClient(Activity context){
        // Reads the activity field rather than the parameter, so initialize must assign
        // this.activity before calling; with no activity the client stays null.
        if (activity != null) {
            webViewClient = new PaymentWebViewClient(activity);
        }
    }

    public static void setContext(Context context) {
        EasypayController.context = context;
    }

    private void setWebView(WebView view){
        webView=view;
    }

    private void enablePaytmAssist() {
        // The HTTP call runs on its own thread because Android rejects network access on the main
        // thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (merchantId != null) {
                    // Any network or serialization exception is swallowed here, and the permission
                    // step then never runs.
                    try {
                        //Prepare JSON Input
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("mid", merchantId);

                        MediaType json = MediaType.parse("application/json; charset=utf-8");
                        OkHttpClient client = new OkHttpClient();
                        // The body is a JSON object with the single key "mid", e.g. {"mid":"M1"}
                        // for merchant id M1.
                        RequestBody body = RequestBody.create(json, new GsonBuilder().create().toJson(map));

                        // Only the presence of a response body is tested, not the HTTP status, so
                        // any response that carries a body moves on to the permission step.
                        if (client.newCall(new Request.Builder()
                                .url("https://securegw.paytm.in/merchant-settlement-service/paytmAssist/enable")
                                .post(body)
                                .build()).execute().body() != null && activity != null) {
                            // The permission check and the fragment transaction touch the
                            // activity, so they are posted back to the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    applySmsPermission();
                                }
                            });
                        }

                    } catch (Exception e) {
                    }
                }
            }
        }).start();
    }
    private void applySmsPermission() {
        // Both the granted READ_SMS permission and the static smsEnabled flag are required;
        // otherwise easy pay is marked disabled, but app info is still saved.
        if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_SMS") == PackageManager.PERMISSION_GRANTED && smsEnabled) {
            startEasypayService();
            prefs.setSmsEnabled(true);
            attachWebFragment();
            // If the package info lookup throws, the prefs writes after it in this block are
            // skipped without notice.
            try {
                String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                prefs.setEasyPayEnabled(true);
                prefs.saveAppInfo(activity.getPackageName(), appKey, versionName);
            } catch (Exception e) {

            }

        } else {
            try {
                String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                prefs.setEasyPayEnabled(false);
                prefs.saveAppInfo(activity.getPackageName(), appKey, versionName);
            } catch (Exception e) {

            }
        }
    }

    private void startEasypayService() {
        EasypayLoaderService loader = new EasypayLoaderService(this);
        // The service starts only when the static context is set, while the intent itself is built
        // against the activity.
        if(context!=null){
            Intent intent = new Intent(activity,EasypayLoaderService.class);
            // This branch runs only when smsEnabled is true, so the extra equals easyPayEnabled;
            // e.g. true and true gives true.
            boolean enableService = easyPayEnabled && smsEnabled;
            intent.putExtra("enableEasyPay",enableService);

            context.startService(
                    intent);
        }
        loader.a(new EasypayLoaderService.a() {
        });

    }

    private void attachWebFragment() {

        // The fragment receives the same client and web view held here; containerId must identify
        // a view in the activity's layout.
        webFragment = WebFragment.newInstance(webViewClient,
                containerId,
                webView);
        setWebFragment(webFragment);
        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        fragmentTransaction.add(containerId, webFragment);
        // commit schedules the transaction, so the fragment is stored in webFragment before it is
        // actually attached.
        fragmentTransaction.commit();
        if (listener != null) {
        }
        try {
            String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            prefs.setEasyPayEnabled(true);
            prefs.saveAppInfo(activity.getPackageName(), appKey, versionName);
            // The merchant id is written to prefs only on this path, after the fragment has been
            // added.
            prefs.setMerchantId(merchantId);
        } catch (Exception e) {

        }
    }

    public void setContainerId(Integer mContainerId) {
        containerId = mContainerId;
    }

    public void setWebFragment(WebFragment webFragment) {
        this.webFragment = webFragment;
    }

    private EasypayPrefs prefs;

    @SuppressLint("JavascriptInterface")
    public boolean initialize(Context mContext, Boolean isEasyPayEnabled, Boolean isSmsEnabled, Integer mContainerId, WebView webView, Activity activity, String appKey, String merchantId) {
        EasypayController.context = mContext;
        easyPayEnabled = isEasyPayEnabled;
        smsEnabled = isSmsEnabled;
        setWebView(webView);
        setContext(mContext);
        setContainerId(mContainerId);
        this.appKey = appKey;
        prefs = new EasypayPrefs();
        containerId = mContainerId;
        this.activity = activity;
        this.merchantId=merchantId;
        className = this.getClass().getName();
        // On current Android versions only methods annotated with @JavascriptInterface, here
        // sendEvent, can be called from page script as Android.sendEvent.
        this.webView.addJavascriptInterface(this, "Android");
        createWebViewClient(this.activity);
        return true;
    }

    /***
     * getters to get class members
     */

    public PaymentWebViewClient getWebViewClient() {
        return webViewClient;
    }

    public void startAssist() {
        enablePaytmAssist();
    }


    public WebView getWebView() {
        return webView;
    }

    public WebFragment getWebFragment() {
        return webFragment;
    }

    public EasypayPrefs returnEasyPayPrefs() {
        return prefs;
    }

    @JavascriptInterface
    public void sendEvent(String eventName, String data0, String data1) {
        Intent intent = new Intent();
        intent.setAction("com.paytm.com.paytm.pgsdk.easypay.CUSTOM_EVENT");
        // Setting the package limits delivery to receivers inside the host app.
        intent.setPackage(this.activity.getPackageName());
        intent.putExtra("eventName", eventName);
        intent.putExtra("data0", data0);
        intent.putExtra("data1", data1);
        this.activity.sendBroadcast(intent);
    }

}
