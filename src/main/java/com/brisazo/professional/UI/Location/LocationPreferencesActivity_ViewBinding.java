/*
 * Connects each of the activity's annotated view fields to its view in the inflated layout, and
 * later disconnects them. The constructor looks up every id under the source view, failing if a
 * required view is missing or has another type, and keeps the activity so unbind can null the same
 * fields. unbind works once; a second call throws because the target is already cleared.
 */
package com.brisazo.professional.UI.Location;

import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class LocationPreferencesActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, so it also serves as the already-unbound flag.
     */
    private LocationPreferencesActivity target;

    public LocationPreferencesActivity_ViewBinding(LocationPreferencesActivity target, View source) {
        this.target = target;

        // Each lookup carries the field's name so a missing or mistyped view reports which field
        // failed.
        target.progressLocatioPref = Utils.findRequiredViewAsType(source, R.id.progressLocatioPref, "field 'progressLocatioPref'", ProgressBar.class);
        // lytHelp and lytContent are declared as plain View, so these two lookups apply no type
        // check.
        target.lytHelp = Utils.findRequiredView(source, R.id.lytLocationHelp, "field 'lytHelp'");
        target.lytContent = Utils.findRequiredView(source, R.id.lytLocationContent, "field 'lytContent'");
        target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btnLocationHelpContinue, "field 'btnContinue'", Button.class);
        target.btnReset = Utils.findRequiredViewAsType(source, R.id.btnLocationPrefReset, "field 'btnReset'", Button.class);
        target.btnSet = Utils.findRequiredViewAsType(source, R.id.btnLocationPrefSet, "field 'btnSet'", Button.class);
        target.etxtName = Utils.findRequiredViewAsType(source, R.id.etxtLocationPrefName, "field 'etxtName'", EditText.class);
        target.txtlytName = Utils.findRequiredViewAsType(source, R.id.txtlytLocationPrefName, "field 'txtlytName'", TextInputLayout.class);
        target.rlytParent = Utils.findRequiredViewAsType(source, R.id.rlytParent, "field 'rlytParent'", RelativeLayout.class);
        target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnLocationPrefConfirm, "field 'btnConfirm'", Button.class);
        target.fabShowMyLocation = Utils.findRequiredViewAsType(source, R.id.fabLocationPrefShowMyLocation, "field 'fabShowMyLocation'", FloatingActionButton.class);
        target.fabSearchPlaces = Utils.findRequiredViewAsType(source, R.id.fabLocationPrefSearchPlace, "field 'fabSearchPlaces'", FloatingActionButton.class);
        target.fabUndo = Utils.findRequiredViewAsType(source, R.id.fabLocationPrefUndo, "field 'fabUndo'", FloatingActionButton.class);
        target.fragVideoPlayer = Utils.findRequiredViewAsType(source, R.id.fragVideoPlayer, "field 'fragVideoPlayer'", FrameLayout.class);
        target.txtLocationTitle = Utils.findRequiredViewAsType(source, R.id.txtLocationTitle, "field 'txtLocationTitle'", TextView.class);
    }


    @Override
    public void unbind() {
        LocationPreferencesActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so that a repeated call reaches the exception above.
        this.target = null;

        // After this, any use of the activity's view fields finds null instead of views from the
        // released layout.
        target.progressLocatioPref = null;
        target.lytHelp = null;
        target.lytContent = null;
        target.btnContinue = null;
        target.btnReset = null;
        target.btnSet = null;
        target.etxtName = null;
        target.txtlytName = null;
        target.rlytParent = null;
        target.btnConfirm = null;
        target.fabShowMyLocation = null;
        target.fabSearchPlaces = null;
        target.fabUndo = null;
        target.fragVideoPlayer = null;
        target.txtLocationTitle = null;
    }
}
