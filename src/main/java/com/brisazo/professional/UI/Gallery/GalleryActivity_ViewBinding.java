/*
 * Fills the activity's grid and progress-bar fields from the inflated layout and clears them
 * again. Each lookup is required and typed, so a missing or differently typed view fails at bind
 * time instead of later. unbind may run once; a second call throws.
 */
package com.brisazo.professional.UI.Gallery;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.brisazo.professional.R;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import butterknife.internal.Utils;

public class GalleryActivity_ViewBinding implements Unbinder {
    private GalleryActivity activity;

    public GalleryActivity_ViewBinding(GalleryActivity activity, View source) {
        this.activity = activity;

        activity.recGallery = Utils.findRequiredViewAsType(source, R.id.recExtGallery, "field 'recGallery'", RecyclerViewExtended.class);
        activity.progressGallery = Utils.findRequiredViewAsType(source, R.id.progressGallery, "field 'progressGallery'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        GalleryActivity galleryActivity = this.activity;
        if (galleryActivity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;


        galleryActivity.recGallery = null;
        galleryActivity.progressGallery = null;


    }
}
