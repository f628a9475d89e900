package com.brisazo.professional.UI.Gallery;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.brisazo.professional.R;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import brisazo.y.b;

public class GalleryActivity_ViewBinding implements Unbinder {
    private GalleryActivity activity;

    public GalleryActivity_ViewBinding(GalleryActivity activity, View source) {
        this.activity = activity;

        activity.recGallery = b.a(source, R.id.recExtGallery, "field 'recGallery'", RecyclerViewExtended.class);
        activity.progressGallery = b.a(source, R.id.progressGallery, "field 'progressGallery'", ProgressBar.class);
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
