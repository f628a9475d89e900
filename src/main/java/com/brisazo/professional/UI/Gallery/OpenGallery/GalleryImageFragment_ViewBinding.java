/*
 * Connects GalleryImageFragment to its inflated view. The constructor stores the image view in the
 * fragment's field and routes close-button clicks to onViewClicked, and unbind undoes both.
 */
package com.brisazo.professional.UI.Gallery.OpenGallery;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.volley.toolbox.NetworkTouchImageView;
import com.brisazo.professional.R;

public class GalleryImageFragment_ViewBinding implements Unbinder {
  private GalleryImageFragment target;

  private View closeView;

  public GalleryImageFragment_ViewBinding(final GalleryImageFragment target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if the layout lacks this id or the view has another type, so a layout
    // change fails early.
    target.nImgGallery = Utils.findRequiredViewAsType(source, R.id.nImgGallery, "field 'nImgGallery'", NetworkTouchImageView.class);
    view = Utils.findRequiredView(source, R.id.iBtnClose, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GalleryImageFragment target = this.target;
    // A second unbind call is rejected, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nImgGallery = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
