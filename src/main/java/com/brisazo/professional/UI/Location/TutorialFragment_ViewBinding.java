/*
 * Assigns the target fragment's title, description and image view fields from the given view tree
 * when it is constructed, and sets them back to null in unbind, which may run only once.
 */
package com.brisazo.professional.UI.Location;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class TutorialFragment_ViewBinding implements Unbinder {
    private TutorialFragment target;

    public TutorialFragment_ViewBinding(TutorialFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails at once if an id is missing or the view has another class,
        // and the quoted field name appears in that error.
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtLocationPrefTitle, "field 'txtTitle'", TextView.class);
        target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txtLocationPrefDescription, "field 'txtDescription'", TextView.class);
        target.imgTurorial = Utils.findRequiredViewAsType(source, R.id.imgLocationPrefTutorial, "field 'imgTurorial'", ImageView.class);
    }

    @Override
    public void unbind() {
        TutorialFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.txtTitle = null;
        target.txtDescription = null;
        target.imgTurorial = null;
    }
}
