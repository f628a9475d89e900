/*
 * Connects PaymentHistoryActivity to its layout. The constructor looks up recyclerHistory and
 * lytHistoryParent by id in the source view and stores them in the activity's fields, failing when
 * a view is missing or of another type. unbind clears those fields and the target reference, so a
 * second call throws IllegalStateException.
 */
package com.brisazo.professional.UI.Payment.PaymentHistory;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.brisazo.professional.R;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import butterknife.internal.Utils;

public class PaymentHistoryActivity_ViewBinding implements Unbinder {
  private PaymentHistoryActivity target;

  public PaymentHistoryActivity_ViewBinding(PaymentHistoryActivity target, View source) {
    this.target = target;

    target.recyclerHistory = Utils.findRequiredViewAsType(source, R.id.recyclerHistory, "field 'recyclerHistory'", RecyclerViewExtended.class);
    target.lytHistoryParent = Utils.findRequiredViewAsType(source, R.id.lytHistoryParent, "field 'lytHistoryParent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PaymentHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerHistory = null;
    target.lytHistoryParent = null;
  }
}
