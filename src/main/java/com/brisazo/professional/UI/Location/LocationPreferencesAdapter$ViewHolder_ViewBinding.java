/*
 * Binds the five views of one location-preference row to its ViewHolder and releases them on
 * unbind. It uses the same scheme as the activity binding: required, type-checked lookups by id,
 * and a target reference that a second unbind finds null and rejects.
 */
package com.brisazo.professional.UI.Location;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class LocationPreferencesAdapter$ViewHolder_ViewBinding implements Unbinder {
    private LocationPreferencesAdapter.ViewHolder target;

    public LocationPreferencesAdapter$ViewHolder_ViewBinding(LocationPreferencesAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup fails with the field's name if the row layout lacks the id or holds another
        // view type.
        target.txtName = Utils.findRequiredViewAsType(source, R.id.txtLocationPrefName, "field 'txtName'", TextView.class);
        target.viewForeGround = Utils.findRequiredViewAsType(source, R.id.viewForeGround, "field 'viewForeGround'", LinearLayout.class);
        target.deleteIcon = Utils.findRequiredViewAsType(source, R.id.delete_icon, "field 'deleteIcon'", ImageView.class);
        target.viewBackground = Utils.findRequiredViewAsType(source, R.id.view_background, "field 'viewBackground'", RelativeLayout.class);
        target.rbtnSelect = Utils.findRequiredViewAsType(source, R.id.rbtnLocationSelect, "field 'rbtnSelect'", RadioButton.class);
    }


    @Override
    public void unbind() {
        LocationPreferencesAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target before the fields makes unbind one-shot.
        this.target = null;

        target.txtName = null;
        target.viewForeGround = null;
        target.deleteIcon = null;
        target.viewBackground = null;
        target.rbtnSelect = null;
    }
}
