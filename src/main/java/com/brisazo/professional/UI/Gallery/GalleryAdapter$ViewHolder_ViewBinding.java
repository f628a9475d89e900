package com.brisazo.professional.UI.Gallery;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkImageView;
import com.brisazo.professional.R;

import brisazo.y.b;

public class GalleryAdapter$ViewHolder_ViewBinding implements Unbinder {
    private GalleryAdapter.ViewHolder holder;

    public GalleryAdapter$ViewHolder_ViewBinding(GalleryAdapter.ViewHolder holder, View source) {
        this.holder = holder;

        holder.imgMediaThumbnail = b.a(source, R.id.imgMediaThumbnail, "field 'imgMediaThumbnail'", NetworkImageView.class);
        holder.imgPlay = b.a(source, R.id.imgPlay, "field 'imgPlay'", ImageView.class);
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
