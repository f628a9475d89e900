/*
 * Connects the ExtensionActivity layout to that activity's seven view fields, and sends clicks on
 * the add button to onViewClicked. The add button has no field in the activity. It is therefore
 * fetched untyped and kept only in fabView, which unbind needs in order to remove its listener.
 * unbind nulls the fields, then detaches that listener, and throws if it runs a second time.
 */
package com.brisazo.professional.UI.Session;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkRoundedImageView;
import com.brisazo.professional.R;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ExtensionActivity_ViewBinding implements Unbinder {
  private ExtensionActivity target;

  private View fabView;

  public ExtensionActivity_ViewBinding(final ExtensionActivity target, View source) {
    this.target = target;

    View view;
    target.imgPatient = Utils.findRequiredViewAsType(source, R.id.imgExtensionPatient, "field 'imgPatient'", NetworkRoundedImageView.class);
    target.txtPatientName = Utils.findRequiredViewAsType(source, R.id.txtExtensionPatientName, "field 'txtPatientName'", TextView.class);
    target.txtContactNumber = Utils.findRequiredViewAsType(source, R.id.txtExtensionContactNumber, "field 'txtContactNumber'", TextView.class);
    target.txtEvent = Utils.findRequiredViewAsType(source, R.id.txtExtensionEvent, "field 'txtEvent'", TextView.class);
    target.llytparent = Utils.findRequiredViewAsType(source, R.id.llytparent, "field 'llytparent'", LinearLayout.class);
    target.recyclerNewSessions = Utils.findRequiredViewAsType(source, R.id.recyclerExtensionSessions, "field 'recyclerNewSessions'", RecyclerViewExtended.class);
    target.rlytNewSessions = Utils.findRequiredViewAsType(source, R.id.rlytExtensionNewSessions, "field 'rlytNewSessions'", RelativeLayout.class);
    // Fetched only to attach the click listener; the description names just the method because no
    // field receives this view.
    view = Utils.findRequiredView(source, R.id.fabExtensionAdd, "method 'onViewClicked'");
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind() {
    ExtensionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPatient = null;
    target.txtPatientName = null;
    target.txtContactNumber = null;
    target.txtEvent = null;
    target.llytparent = null;
    target.recyclerNewSessions = null;
    target.rlytNewSessions = null;

    // The listener captures the activity, so it is detached here to drop the button's hold on the
    // activity.
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
