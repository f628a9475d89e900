/*
 * Shows the app's version on the about screen and opens WebActivity for the terms of use or the
 * privacy policy when their rows are tapped; the up arrow finishes the screen.
 */
package com.brisazo.professional.UI.AboutUs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.brisazo.professional.R;
import com.brisazo.professional.WebActivity;

import brisazo.util.LoggerUtils;

/**
 * The app's name, version and description, with links to the terms of use and the privacy
 * policy.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us_activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView txtVersion = findViewById(R.id.txtAboutUsVersion);
        // The version name from LoggerUtils fills the placeholder of the about_us_version format
        // string.
        txtVersion.setText(getString(R.string.about_us_version, LoggerUtils.getVersionName(this)));

        // The identifiers are the ones WebActivity reads: 1 terms of use, 2 privacy policy.
        findViewById(R.id.txtAboutUsTerms).setOnClickListener(v -> openWebPage(1));
        findViewById(R.id.txtAboutUsPrivacy).setOnClickListener(v -> openWebPage(2));
    }

    /**
     * The extra key must be the one WebActivity reads, urlIdentifier; an unmatched key makes
     * WebActivity read 0, and it then closes at once.
     */
    private void openWebPage(int urlIdentifier) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("urlIdentifier", urlIdentifier);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
