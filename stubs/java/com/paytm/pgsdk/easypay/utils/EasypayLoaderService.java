// Stand-in for com.paytm.pgsdk.easypay.utils.EasypayLoaderService (Paytm PG SDK, EasyPay part),
// with the names the app's code gives it: nested listener interface a and setter a(a).
package com.paytm.pgsdk.easypay.utils;

import android.app.IntentService;
import android.content.Intent;

/**
 * The SDK service that loads the EasyPay configuration. There is no payment gateway here: it
 * loads nothing and never calls its listener.
 */
public class EasypayLoaderService extends IntentService {

    private a listener;

    /**
     * Listener for the loaded configuration. It has no methods the app implements.
     */
    public interface a {
    }

    public EasypayLoaderService() {
        super("EasypayLoaderService");
    }

    public EasypayLoaderService(a listener) {
        this();
        this.listener = listener;
    }

    public void a(a listener) {
        this.listener = listener;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
