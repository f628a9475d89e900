/*
 * Fills HeaderHolder's txtTransId, txtTransDate and lytHistoryHeader by looking up their ids in
 * the header row, and each lookup fails when the view is missing or of another type. unbind drops
 * the target first and then nulls the three fields. Because the target is already null on a second
 * call, that call throws IllegalStateException instead of clearing again.
 */
package com.brisazo.professional.UI.Payment.PaymentHistory;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.Utils;

public class PaymentHistoryAdapterNew$HeaderHolder_ViewBinding implements Unbinder {
  private PaymentHistoryAdapterNew.HeaderHolder target;

  public PaymentHistoryAdapterNew$HeaderHolder_ViewBinding(PaymentHistoryAdapterNew.HeaderHolder target,
      View source) {
    this.target = target;

    target.txtTransId = Utils.findRequiredViewAsType(source, R.id.txtTransId, "field 'txtTransId'", TextView.class);
    target.txtTransDate = Utils.findRequiredViewAsType(source, R.id.txtTransDate, "field 'txtTransDate'", TextView.class);
    target.lytHistoryHeader = Utils.findRequiredViewAsType(source, R.id.lytHistoryHeader, "field 'lytHistoryHeader'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PaymentHistoryAdapterNew.HeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTransId = null;
    target.txtTransDate = null;
    target.lytHistoryHeader = null;
  }
}
