package com.brisazo.professional.UI.Gallery.OpenGallery;

import android.os.Bundle;

import java.util.List;

import brisazo.f.i;
import brisazo.f.n;
import brisazo.f.r;
import brisazo.model.MediaItem;

public class GalleryPagerAdapter extends r {

    private List<MediaItem> items;

    public GalleryPagerAdapter(n fragmentManager, List<MediaItem> items) {
        super(fragmentManager);

        // Keeps the caller's list rather than a copy, so the page count follows changes to it.
        this.items = items;
    }

    // Type 1 is an image, type 2 a video
    @Override
    public i a(int position) {

        i fragment = null;
        Bundle bundle = new Bundle();
        // Both fragment types read the URL under this "filePath" key.
        bundle.putString("filePath", items.get(position).getUrl());

        // For any type other than 1 or 2, fragment stays null and null is returned for that
        // position.
        if(items.get(position).getType() == 1) {
            fragment = new GalleryImageFragment();
            fragment.setArguments(bundle);
        } else if(items.get(position).getType() == 2) {
            fragment = new GalleryVideoFragment();
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public int b() {
        return items.size();
    }
}
