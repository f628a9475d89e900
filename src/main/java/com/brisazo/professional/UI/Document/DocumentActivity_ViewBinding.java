/*
 * Connects DocumentActivity's annotated view fields to views in the inflated layout and routes
 * taps on the next arrow to onViewClicked; unbind reverses both steps.
 */
package com.brisazo.professional.UI.Document;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DocumentActivity_ViewBinding implements Unbinder {
  private DocumentActivity target;

  private View imgNextView;

  public DocumentActivity_ViewBinding(final DocumentActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or the view has another
    // type, so a layout mismatch surfaces when the activity binds.
    target.recExtDocuments = Utils.findRequiredViewAsType(source, R.id.recyclerDocuments, "field 'recExtDocuments'", RecyclerViewExtended.class);
    target.txtDocStatus = Utils.findRequiredViewAsType(source, R.id.txtDocStatus, "field 'txtDocStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgNext, "field 'imgNext' and method 'onViewClicked'");
    target.imgNext = Utils.castView(view, R.id.imgNext, "field 'imgNext'", ImageView.class);
    imgNextView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // leads to a single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.rLytDocumentStatus = Utils.findRequiredViewAsType(source, R.id.rLytDocumentStatus, "field 'rLytDocumentStatus'", RelativeLayout.class);
    target.progressDocument = Utils.findRequiredViewAsType(source, R.id.progressDocument, "field 'progressDocument'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    DocumentActivity target = this.target;
    // A second unbind throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recExtDocuments = null;
    target.txtDocStatus = null;
    target.imgNext = null;
    target.rLytDocumentStatus = null;
    target.progressDocument = null;

    // Removing the listener stops the view from holding a reference to the activity.
    imgNextView.setOnClickListener(null);
    imgNextView = null;
  }
}
