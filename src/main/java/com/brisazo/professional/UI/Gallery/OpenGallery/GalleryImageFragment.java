/*
 * Shows a single gallery image. onCreateView inflates the layout, binds the annotated fields,
 * reads the "filePath" argument and hands it to a zoomable network image view that loads it
 * through the shared Volley image loader. The close button is bound through the @OnClick method
 * and finishes the host activity.
 */
package com.brisazo.professional.UI.Gallery.OpenGallery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.toolbox.NetworkTouchImageView;
import com.brisazo.professional.R;

import android.support.v4.app.Fragment;
import brisazo.network.VolleyRequests;

public class GalleryImageFragment extends Fragment {

    private View rootView;
    private Context context;
    @BindView(R.id.nImgGallery) NetworkTouchImageView nImgGallery;


    public GalleryImageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.gallery_image_fragment, container, false);
        ButterKnife.bind(this, rootView);

        context = getActivity();

        // Arguments must be set before the view is created, as GalleryPagerAdapter does; with no
        // Bundle this call throws a NullPointerException.
        String filePath = getArguments().getString("filePath");

        nImgGallery.setDefaultImageResId(R.drawable.app_icon);
        nImgGallery.setErrorImageResId(R.drawable.app_icon_error);
        nImgGallery.setImageUrl(filePath, VolleyRequests.getInstance().getImageLoader());

        return rootView;
    }

    @OnClick(R.id.iBtnClose)
    public void onViewClicked() {
        getActivity().finish();
    }
}
