/*
 * Assigns a gallery header row's heading text and base layout fields from its row view, and nulls
 * them on unbind. Both views are required and type-checked at lookup, so a layout without them
 * fails when the holder is created. unbind works once and throws if called again.
 */
package com.brisazo.professional.UI.Gallery;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class GalleryAdapter$HeaderHolder_ViewBinding implements Unbinder {
    private GalleryAdapter.HeaderHolder holder;

    public GalleryAdapter$HeaderHolder_ViewBinding(GalleryAdapter.HeaderHolder holder, View source) {
        this.holder = holder;

        holder.txtHeading = Utils.findRequiredViewAsType(source, R.id.txtHeading, "field 'txtHeading'", TextView.class);
        holder.lytHeaderBase = Utils.findRequiredViewAsType(source, R.id.lytHeaderBase, "field 'lytHeaderBase'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        GalleryAdapter.HeaderHolder headerHolder = this.holder;
        // The saved holder is checked so that a repeated unbind fails with an error instead of
        // doing nothing.
        if (headerHolder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;


        headerHolder.txtHeading = null;
        headerHolder.lytHeaderBase = null;


    }
}
