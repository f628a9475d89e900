package com.brisazo.professional.UI.Location;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import brisazo.y.b;

public class TutorialFragment_ViewBinding implements Unbinder {
    private TutorialFragment target;

    public TutorialFragment_ViewBinding(TutorialFragment target, View source) {
        this.target = target;

        target.txtTitle = b.a(source, R.id.txtLocationPrefTutorialTitle, "field 'txtTitle'", TextView.class);
        target.txtDescription = b.a(source, R.id.txtLocationPrefTutorialDescription, "field 'txtDescription'", TextView.class);
        target.imgTurorial = b.a(source, R.id.imgLocationPrefTurorial, "field 'imgTurorial'", ImageView.class);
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
