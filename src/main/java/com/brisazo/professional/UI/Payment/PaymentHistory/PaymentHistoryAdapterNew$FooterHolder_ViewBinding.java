/*
 * Fills FooterHolder's txtTransAmt by looking up its id in the inflated footer row, failing if the
 * view is absent or not a TextView. unbind nulls the field and the target, so a repeat unbind
 * throws IllegalStateException.
 */
package com.brisazo.professional.UI.Payment.PaymentHistory;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class PaymentHistoryAdapterNew$FooterHolder_ViewBinding implements Unbinder {
  private PaymentHistoryAdapterNew.FooterHolder target;

  public PaymentHistoryAdapterNew$FooterHolder_ViewBinding(PaymentHistoryAdapterNew.FooterHolder target,
      View source) {
    this.target = target;

    target.txtTransAmt = Utils.findRequiredViewAsType(source, R.id.txtTransAmt, "field 'txtTransAmt'", TextView.class);
  }

  @Override
  public void unbind() {
    PaymentHistoryAdapterNew.FooterHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTransAmt = null;
  }
}
