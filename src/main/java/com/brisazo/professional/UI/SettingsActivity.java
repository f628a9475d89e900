/*
 * Settings screen whose only action is logging out. Tapping the logout row opens a two-button
 * confirmation, and only its positive button logs the event and calls LogoutUtils.logout. The
 * negative button has no listener, so it only closes the dialog. Up finishes the screen.
 */
package com.brisazo.professional.UI;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.brisazo.professional.R;
import com.brisazo.professional.UI.General.DialogUtils;

import brisazo.logging.AppLogger;
import brisazo.network.LogoutUtils;

/**
 * Settings of the signed-in professional: logging out of this device.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Logging out asks first, since it clears the stored profile and session.
        findViewById(R.id.txtSettingsLogout).setOnClickListener(v -> DialogUtils.showTwoButtonAlert(this,
                getString(R.string.settings_logout), getString(R.string.settings_logout_confirm),
                getString(R.string.settings_logout), getString(R.string.settings_cancel),
                (dialog, which) -> {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Info, "SettingsActivity", "onCreate", "Logout");
                    // This screen does not finish itself here; whatever follows the logout is left
                    // to LogoutUtils.
                    LogoutUtils.logout(this);
                }, null));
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
