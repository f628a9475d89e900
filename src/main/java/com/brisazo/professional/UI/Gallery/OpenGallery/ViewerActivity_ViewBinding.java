/*
 * Looks up the pager and the progress bar in the activity's view and stores them in its fields;
 * unbind nulls them so the binding keeps no view references.
 */
package com.brisazo.professional.UI.Gallery.OpenGallery;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brisazo.professional.R;

public class ViewerActivity_ViewBinding implements Unbinder {
  private ViewerActivity target;

  public ViewerActivity_ViewBinding(ViewerActivity target, View source) {
    this.target = target;

    // Throws at bind time if either id is absent or names a view of another type.
    target.pagerGallery = Utils.findRequiredViewAsType(source, R.id.pagerGallery, "field 'pagerGallery'", ViewPager.class);
    target.progressBarGallery = Utils.findRequiredViewAsType(source, R.id.progressBarGallery, "field 'progressBarGallery'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ViewerActivity target = this.target;
    // Unbinding a second time throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pagerGallery = null;
    target.progressBarGallery = null;
  }
}
