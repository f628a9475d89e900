/*
 * Defines the callbacks that PaymentWebViewClient forwards SSL errors, page starts and page
 * finishes to, before it does its own handling.
 */
package brisazo.events;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public interface PageEventListener {
    public void onSslError(WebView view, SslErrorHandler handler,SslError error);
    public void onPageStarted(WebView view, final String url, Bitmap favicon);
    public void onPageFinished(final WebView view, final String url);
}
