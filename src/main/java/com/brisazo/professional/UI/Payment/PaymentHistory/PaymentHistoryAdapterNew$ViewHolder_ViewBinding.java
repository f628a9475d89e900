/*
 * Fills the four text views of the event-row ViewHolder, txtPatientName, txtAmount, txtServiceName
 * and txtEventDate, by looking up each id in the inflated row, failing on a missing view or a
 * wrong type. unbind clears the target reference and all four fields. Since target is null
 * afterwards, a second unbind throws IllegalStateException.
 */
package com.brisazo.professional.UI.Payment.PaymentHistory;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class PaymentHistoryAdapterNew$ViewHolder_ViewBinding implements Unbinder {
  private PaymentHistoryAdapterNew.ViewHolder target;

  public PaymentHistoryAdapterNew$ViewHolder_ViewBinding(PaymentHistoryAdapterNew.ViewHolder target,
      View source) {
    this.target = target;

    target.txtPatientName = Utils.findRequiredViewAsType(source, R.id.txtPatientName, "field 'txtPatientName'", TextView.class);
    target.txtAmount = Utils.findRequiredViewAsType(source, R.id.txtAmount, "field 'txtAmount'", TextView.class);
    target.txtServiceName = Utils.findRequiredViewAsType(source, R.id.txtServiceName, "field 'txtServiceName'", TextView.class);
    target.txtEventDate = Utils.findRequiredViewAsType(source, R.id.txtEventDate, "field 'txtEventDate'", TextView.class);
  }

  @Override
  public void unbind() {
    PaymentHistoryAdapterNew.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtPatientName = null;
    target.txtAmount = null;
    target.txtServiceName = null;
    target.txtEventDate = null;
  }
}
