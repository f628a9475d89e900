/*
 * Assigns a gallery media cell's thumbnail and play-overlay fields from its row view, and nulls
 * them on unbind. The thumbnail has to be a NetworkImageView because the adapter loads it from a
 * URL through Volley; a missing or mistyped view fails at lookup. unbind works once and throws if
 * called again.
 */
package com.brisazo.professional.UI.Gallery;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkImageView;
import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class GalleryAdapter$ViewHolder_ViewBinding implements Unbinder {
    private GalleryAdapter.ViewHolder holder;

    public GalleryAdapter$ViewHolder_ViewBinding(GalleryAdapter.ViewHolder holder, View source) {
        this.holder = holder;

        holder.imgMediaThumbnail = Utils.findRequiredViewAsType(source, R.id.imgMediaThumbnail, "field 'imgMediaThumbnail'", NetworkImageView.class);
        holder.imgPlay = Utils.findRequiredViewAsType(source, R.id.imgPlay, "field 'imgPlay'", ImageView.class);
    }

    @Override
    public void unbind() {
        GalleryAdapter.ViewHolder viewHolder = this.holder;
        if (viewHolder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;


        viewHolder.imgMediaThumbnail = null;
        viewHolder.imgPlay = null;


    }
}
