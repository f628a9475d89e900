/*
 * Forwards WebView page events to an optional PageEventListener and relays them to the
 * controller's current WebFragment. A page finish reaches the fragment only after a 200 ms timer,
 * on the UI thread. A new page start cancels a pending timer, and SSL errors always cancel the
 * load.
 */
package brisazo.webclient;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

import brisazo.core.WebFragment;
import brisazo.easypay.EasypayController;
import brisazo.events.PageEventListener;

public class PaymentWebViewClient extends WebViewClient implements Serializable {
    private WebFragment fragment;
    private PageEventListener listener;
    private Timer timer;
    private Activity activity;
    /**
     * Static, so every new client overwrites the time recorded by the previous one.
     */
    public static long startTime = 0;

    public PaymentWebViewClient(Activity activity) {

        this.activity = activity;
        startTime = System.currentTimeMillis();
    }

    public void setListener(PageEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        // Caches the fragment that onPageStarted uses, so the fragment gets start events only
        // after at least one finish has been seen.
        fragment = EasypayController.getInstance().getWebFragment();
        if(listener!=null){
            listener.onPageFinished(view,url);
        }
        this.timer = new Timer();
        // Runs on the Timer thread and then posts to the UI thread; if another page starts within
        // 200 ms, this delivery is cancelled and the fragment never sees that finish.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (fragment != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Looks the fragment up again at run time, so the finish goes to
                            // whichever fragment the controller holds at that moment.
                            if (fragment != null)
                                EasypayController.getInstance().getWebFragment().onPageFinished(view, url, "");
                        }
                    });
                }
            }
        }, 200L);
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Drops a finish that is still pending from the previous page, so a page that redirects
        // quickly is not reported as finished.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if(listener!=null){
            listener.onPageStarted(view,url,favicon);
        }
        if (fragment != null) {
            fragment.onPageStarted(view, url);
            try {
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            } catch (Exception e) {

            }
        }

    }


    /**
     * Notifies the listener of the SSL error and always cancels the load.
     */
    @Override
    public synchronized void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if(listener!=null){
            listener.onSslError(view,handler,error);
        }
        // cancel runs after the listener returns, whatever the listener did with the handler.
        if (handler != null) {
            handler.cancel();
        }
    }
}
