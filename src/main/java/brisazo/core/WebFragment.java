/*
 * Hooks the payment client and a fling detector into a WebView, and shows page status in a
 * TextView that serves as the fragment's own view. newInstance stores the client and the WebView
 * in fields, and onCreateView later installs them and creates the TextView. The page and swipe
 * callbacks all check the TextView for null, because they can arrive before onCreateView has
 * created it.
 */
package brisazo.core;

import android.app.Fragment;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import brisazo.events.FlingGestureListener;
import brisazo.webclient.PaymentWebViewClient;

/**
 * A status bar over the payment page: it hooks the payment client into the WebView, shows the
 * address while a page loads and its title once loaded, and is shown by a swipe up and hidden by
 * a swipe down on the page.
 */
public class WebFragment extends Fragment {

    private PaymentWebViewClient webViewClient;
    private WebView webView;
    private TextView txtStatus;

    /**
     * The fragment is added to containerId by its caller.
     */
    public static WebFragment newInstance(PaymentWebViewClient webViewClient, Integer containerId, WebView webView) {
        WebFragment fragment = new WebFragment();
        fragment.webViewClient = webViewClient;
        fragment.webView = webView;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The status view is built in code rather than inflated, and it is the whole view the
        // fragment displays.
        txtStatus = new TextView(getActivity());
        // With a null webView the page is left unhooked: no client is installed and no swipes are
        // seen, so only the bare status text remains.
        if (webView != null) {
            webView.setWebViewClient(webViewClient);
            final GestureDetector gestureDetector = new GestureDetector(getActivity(), new FlingGestureListener(this));
            // The page keeps its own touch handling; the detector only watches for flings.
            webView.setOnTouchListener((v, event) -> {
                gestureDetector.onTouchEvent(event);
                return false;
            });
        }
        return txtStatus;
    }

    /**
     * Shows the address while a page loads; onPageFinished later replaces it with the title.
     */
    public void onPageStarted(WebView view, String url) {
        if (txtStatus != null) {
            txtStatus.setText(url);
        }
    }

    /**
     * The title is read from the view itself; the url and data arguments are not used.
     */
    public void onPageFinished(WebView view, String url, String data) {
        if (txtStatus != null) {
            txtStatus.setText(view.getTitle());
        }
    }

    public void onSwipeUp() {
        if (txtStatus != null) {
            txtStatus.setVisibility(View.VISIBLE);
        }
    }

    public void onSwipeDown() {
        if (txtStatus != null) {
            txtStatus.setVisibility(View.GONE);
        }
    }
}
