/*
 * Loads one of two fixed pages, whose URLs come from string resources, into a WebView, sets the
 * matching title, and hides the progress bar once a page finishes. Back steps through the
 * WebView's history before it leaves the screen, while up always closes the screen.
 */
package com.brisazo.professional;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import brisazo.logging.AppLogger;

/**
 * Shows one of the app's web pages, chosen by the int extra "urlIdentifier": 1 the terms of use,
 * 2 the privacy policy. Any other value has no page, and the screen closes.
 */
public class WebActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extra reads as 0, which falls to the else branch below and closes the screen.
        int urlIdentifier = getIntent().getIntExtra("urlIdentifier", 0);
        String url;
        if (urlIdentifier == 1) {
            setTitle(R.string.web_terms_of_use);
            url = getString(R.string.web_terms_of_use_url);
        } else if (urlIdentifier == 2) {
            setTitle(R.string.web_privacy_policy);
            url = getString(R.string.web_privacy_policy_url);
        } else {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "WebActivity", "onCreate", "Unknown urlIdentifier " + urlIdentifier);
            finish();
            // Returning here skips the WebView setup, so webView stays null; onBackPressed checks
            // for that.
            return;
        }

        final ProgressBar progressWeb = findViewById(R.id.progressWeb);
        webView = findViewById(R.id.webView);
        // Links open inside this screen; the progress bar stays until the first page has loaded.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressWeb.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // While the WebView has history, back goes one page back, so back leaves the screen only
        // from the first page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up ignores the page history and closes the screen at once.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
