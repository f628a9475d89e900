/*
 * Feeds the gallery ViewPager. The page count is the size of the given media list, and each page
 * is built on demand from the item at its position.
 */
package com.brisazo.professional.UI.Gallery.OpenGallery;

import android.os.Bundle;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import brisazo.model.MediaItem;

public class GalleryPagerAdapter extends FragmentPagerAdapter {

    private List<MediaItem> items;

    public GalleryPagerAdapter(FragmentManager fragmentManager, List<MediaItem> items) {
        super(fragmentManager);

        this.items = items;
    }

    // Type 1 is an image, type 2 a video
    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        Bundle bundle = new Bundle();
        // The URL travels as the "filePath" argument, the key both fragment classes read back in
        // onCreateView; an item of any other type yields a null fragment.
        bundle.putString("filePath", items.get(position).getUrl());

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
    public int getCount() {
        return items.size();
    }
}
