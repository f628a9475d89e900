/*
 * Connects PaymentActivity's annotated view fields and click handler to the views inside a given
 * root view, and disconnects them again. The constructor looks up each view by id, checks its type
 * and assigns it to the activity's field. Four of the views also get a debouncing click listener
 * that forwards to onViewClicked. unbind nulls every field and detaches those listeners, and it
 * may run only once per binding.
 */
package com.brisazo.professional.UI.Payment;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PaymentActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means unbind has already run.
   */
  private PaymentActivity target;

  /**
   * The clickable views are held here so unbind can remove their listeners after the activity's
   * fields have been nulled.
   */
  private View viewAccountType;

  private View viewBankDetails;

  private View viewSave;

  /**
   * cardPay has no field in the activity, so this is the only reference kept to it.
   */
  private View viewCardPay;

  public PaymentActivity_ViewBinding(final PaymentActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // quoted text names the field in that failure message.
    target.txtAccNo = Utils.findRequiredViewAsType(source, R.id.txtPaymentDetailsAccountNo, "field 'txtAccNo'", TextView.class);
    target.txtAccountDetailsLabel = Utils.findRequiredViewAsType(source, R.id.txtAccountDetailsLabel, "field 'txtAccountDetailsLabel'", TextView.class);
    target.etxtAccName = Utils.findRequiredViewAsType(source, R.id.etxtPaymentDetailsAccountName, "field 'etxtAccName'", EditText.class);
    target.etxtIFSC = Utils.findRequiredViewAsType(source, R.id.etxtPaymentDetailsIFSC, "field 'etxtIFSC'", EditText.class);
    target.etxtBankName = Utils.findRequiredViewAsType(source, R.id.etxtPaymentDetailsBankName, "field 'etxtBankName'", EditText.class);
    target.etxtAccountNo = Utils.findRequiredViewAsType(source, R.id.etxtPaymentDetailsAccountNo, "field 'etxtAccountNo'", EditText.class);
    target.txtBankName = Utils.findRequiredViewAsType(source, R.id.txtPaymentDetailsBankName, "field 'txtBankName'", TextView.class);
    target.etxtBranchName = Utils.findRequiredViewAsType(source, R.id.etxtPaymentDetailsBranchName, "field 'etxtBranchName'", EditText.class);
    target.spnAccountType = Utils.findRequiredViewAsType(source, R.id.spnPaymentDetailsAccountType, "field 'spnAccountType'", Spinner.class);
    target.txtNumberOfServices = Utils.findRequiredViewAsType(source, R.id.txtPaymentDetailsNumberOfServices, "field 'txtNumberOfServices'", TextView.class);
    target.txtMyAmt = Utils.findRequiredViewAsType(source, R.id.txtPaymentDetailsMyAmount, "field 'txtMyAmt'", TextView.class);
    target.txtlytAccountName = Utils.findRequiredViewAsType(source, R.id.txtlytPaymentDetailsAccountName, "field 'txtlytAccountName'", TextInputLayout.class);
    target.txtlytIfsc = Utils.findRequiredViewAsType(source, R.id.txtlytPaymentDetailsIfsc, "field 'txtlytIfsc'", TextInputLayout.class);
    target.txtlytBankName = Utils.findRequiredViewAsType(source, R.id.txtlytPaymentDetailsBankName, "field 'txtlytBankName'", TextInputLayout.class);
    target.txtlytBranchName = Utils.findRequiredViewAsType(source, R.id.txtlytPaymentDetailsBranchName, "field 'txtlytBranchName'", TextInputLayout.class);
    target.txtlytAccountType = Utils.findRequiredViewAsType(source, R.id.txtlytPaymentDetailsAccountType, "field 'txtlytAccountType'", TextInputLayout.class);
    target.progressPayment = Utils.findRequiredViewAsType(source, R.id.progressPayment, "field 'progressPayment'", ProgressBar.class);
    target.rlytParent = Utils.findRequiredViewAsType(source, R.id.rlytPaymentParent, "field 'rlytParent'", RelativeLayout.class);
    // Views that are both a field and a click target are found once with findRequiredView and then
    // cast, so one lookup serves the field, the stored reference and the listener.
    view = Utils.findRequiredView(source, R.id.etxtPaymentDetailsAccountType, "field 'etxtAccountType' and method 'onViewClicked'");
    target.etxtAccountType = Utils.castView(view, R.id.etxtPaymentDetailsAccountType, "field 'etxtAccountType'", TextInputEditText.class);
    viewAccountType = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap on Save or the
    // pay card reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlytBankDetails, "field 'rlytBankDetails' and method 'onViewClicked'");
    target.rlytBankDetails = Utils.castView(view, R.id.rlytBankDetails, "field 'rlytBankDetails'", RelativeLayout.class);
    viewBankDetails = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtlytAccountNo = Utils.findRequiredViewAsType(source, R.id.txtlytPaymentDetailsAccountNo, "field 'txtlytAccountNo'", TextInputLayout.class);
    target.rlyAccountDetails = Utils.findRequiredViewAsType(source, R.id.rlyPaymentAccountDetails, "field 'rlyAccountDetails'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnPaymentDetailsSave, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btnPaymentDetailsSave, "field 'btnSave'", Button.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // cardPay is only a click target, so it is looked up but never cast or assigned to the
    // activity.
    view = Utils.findRequiredView(source, R.id.cardPay, "method 'onViewClicked'");
    viewCardPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PaymentActivity target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the activity's view references. Any later use of them in
    // PaymentActivity finds null.
    target.txtAccNo = null;
    target.txtAccountDetailsLabel = null;
    target.etxtAccName = null;
    target.etxtIFSC = null;
    target.etxtBankName = null;
    target.etxtAccountNo = null;
    target.txtBankName = null;
    target.etxtBranchName = null;
    target.spnAccountType = null;
    target.txtNumberOfServices = null;
    target.txtMyAmt = null;
    target.txtlytAccountName = null;
    target.txtlytIfsc = null;
    target.txtlytBankName = null;
    target.txtlytBranchName = null;
    target.txtlytAccountType = null;
    target.progressPayment = null;
    target.rlytParent = null;
    target.etxtAccountType = null;
    target.rlytBankDetails = null;
    target.txtlytAccountNo = null;
    target.rlyAccountDetails = null;
    target.btnSave = null;

    // Listeners are removed through the saved views rather than the activity's fields, because
    // those fields were just nulled above.
    viewAccountType.setOnClickListener(null);
    viewAccountType = null;
    viewBankDetails.setOnClickListener(null);
    viewBankDetails = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewCardPay.setOnClickListener(null);
    viewCardPay = null;
  }
}
