/*
 * Connects RegisterFragment to the registration layout. The constructor looks up every input,
 * spinner, error label and control by id and stores it straight into the fragment's fields, which
 * must therefore not be private. The register button and the back-to-login text both route clicks
 * to the fragment's onViewClicked with the clicked view. unbind nulls every field and detaches
 * both listeners, and throws if called twice, so the fragment must call it exactly once per bound
 * view.
 */
package com.brisazo.professional.UI.Login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brisazo.professional.R;
import com.brisazo.professional.UI.General.MultiSelectView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a repeated call.
   */
  private RegisterFragment target;

  /**
   * The two clickable views are kept separately because unbind still needs them after the fragment
   * fields are nulled.
   */
  private View viewBtnRegister;

  private View viewTxtBackToLogin;

  /**
   * Every lookup here is a required one, so each id must exist in source or construction fails
   * with a message naming the field.
   */
  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    // Bound as a plain View without a type cast, so any view type under that id is accepted.
    target.viewScroll = Utils.findRequiredView(source, R.id.viewRegisterScroll, "field 'viewScroll'");
    // Each input has its own error label; these labels are paired with the edit texts and spinners
    // bound below.
    target.txtTitleError = Utils.findRequiredViewAsType(source, R.id.txtregisterTitleError, "field 'txtTitleError'", TextView.class);
    target.txtFirstNameError = Utils.findRequiredViewAsType(source, R.id.txtregisterFirstNameError, "field 'txtFirstNameError'", TextView.class);
    target.txtMiddleNameError = Utils.findRequiredViewAsType(source, R.id.txtregisterMiddleNameError, "field 'txtMiddleNameError'", TextView.class);
    target.txtLastNameError = Utils.findRequiredViewAsType(source, R.id.txtregisterLastNameError, "field 'txtLastNameError'", TextView.class);
    target.txtEmailError = Utils.findRequiredViewAsType(source, R.id.txtregisterEmailError, "field 'txtEmailError'", TextView.class);
    target.txtContactError = Utils.findRequiredViewAsType(source, R.id.txtregisterContactError, "field 'txtContactError'", TextView.class);
    // The two reference contact-number fields get their own error labels, separate from the
    // reference name labels bound further down.
    target.txtRef1ContactError = Utils.findRequiredViewAsType(source, R.id.txtRegisterReference1ContactError, "field 'txtRef1ContactError'", TextView.class);
    target.txtRef2ContactError = Utils.findRequiredViewAsType(source, R.id.txtRegisterReference2ContactError, "field 'txtRef2ContactError'", TextView.class);
    target.txtServicesError = Utils.findRequiredViewAsType(source, R.id.txtregisterServicesError, "field 'txtServicesError'", TextView.class);
    target.txtSubServicesError = Utils.findRequiredViewAsType(source, R.id.txtregisterSubServicesError, "field 'txtSubServicesError'", TextView.class);
    target.txtPasswordError = Utils.findRequiredViewAsType(source, R.id.txtregisterPasswordError, "field 'txtPasswordError'", TextView.class);
    target.txtConfirmPasswordError = Utils.findRequiredViewAsType(source, R.id.txtregisterConfirmPasswordError, "field 'txtConfirmPasswordError'", TextView.class);
    // Reference inputs and their error labels are bound in pairs.
    target.etxtReference1 = Utils.findRequiredViewAsType(source, R.id.etxtRegisterReference1, "field 'etxtReference1'", EditText.class);
    target.txtReference1Error = Utils.findRequiredViewAsType(source, R.id.txtRegisterReference1Error, "field 'txtReference1Error'", TextView.class);
    target.etxtReference2 = Utils.findRequiredViewAsType(source, R.id.etxtRegisterReference2, "field 'etxtReference2'", EditText.class);
    target.txtReference2Error = Utils.findRequiredViewAsType(source, R.id.txtregisterReference2Error, "field 'txtReference2Error'", TextView.class);
    // The title and services pickers are plain Spinners, while sub-services further down use a
    // different widget type.
    target.spnTitle = Utils.findRequiredViewAsType(source, R.id.spnRegisterTitle, "field 'spnTitle'", Spinner.class);
    target.etxtFirstName = Utils.findRequiredViewAsType(source, R.id.etxtRegisterFirstName, "field 'etxtFirstName'", EditText.class);
    target.etxtMiddleName = Utils.findRequiredViewAsType(source, R.id.etxtRegisterMiddleName, "field 'etxtMiddleName'", EditText.class);
    target.etxtLastName = Utils.findRequiredViewAsType(source, R.id.etxtRegisterLastName, "field 'etxtLastName'", EditText.class);
    target.etxtEmail = Utils.findRequiredViewAsType(source, R.id.etxtRegisterEmail, "field 'etxtEmail'", EditText.class);
    target.etxtContact = Utils.findRequiredViewAsType(source, R.id.etxtRegisterContact, "field 'etxtContact'", EditText.class);
    target.etxtRef1Contact = Utils.findRequiredViewAsType(source, R.id.etxtRegisterRef1ContactNumber, "field 'etxtRef1Contact'", EditText.class);
    target.etxtRef2Contact = Utils.findRequiredViewAsType(source, R.id.etxtRegisterRef2ContactNumber, "field 'etxtRef2Contact'", EditText.class);
    target.etxtPassword = Utils.findRequiredViewAsType(source, R.id.etxtRegisterPassword, "field 'etxtPassword'", EditText.class);
    target.spnServices = Utils.findRequiredViewAsType(source, R.id.spnRegisterServices, "field 'spnServices'", Spinner.class);
    target.etxtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.etxtRegisterConfirmPassword, "field 'etxtConfirmPassword'", EditText.class);
    // One local reused for both clickable views, since each needs the raw View to attach a
    // listener before or after casting.
    View view;
    // The message names both the field and the method, because this view feeds a field and a click
    // handler.
    view = Utils.findRequiredView(source, R.id.btnRegister, "field 'btnRegister' and method 'onViewClicked'");
    target.btnRegister = Utils.castView(view, R.id.btnRegister, "field 'btnRegister'", Button.class);
    viewBtnRegister = view;
    // Hands the clicked view to onViewClicked so one handler can tell the register button from the
    // back link; the debouncing listener drops a click that lands before the previous one was
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The id here differs in case from the field name; the message names the field so a missing
    // view points at the right member.
    view = Utils.findRequiredView(source, R.id.txtRegisterBackToLogin, "field 'txtBackToLogin' and method 'onViewClicked'");
    target.txtBackToLogin = Utils.castView(view, R.id.txtRegisterBackToLogin, "field 'txtBackToLogin'", TextView.class);
    viewTxtBackToLogin = view;
    // Same routing as the register button, into the same onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.progressRegister = Utils.findRequiredViewAsType(source, R.id.progressRegister, "field 'progressRegister'", ProgressBar.class);
    // Sub-services use MultiSelectView, so the cast fails if the layout places another widget type
    // under this id.
    target.spnSubservices = Utils.findRequiredViewAsType(source, R.id.spnRegisterSubservices, "field 'spnSubservices'", MultiSelectView.class);
    // The terms checkbox, its label and their enclosing layout are bound as separate fields.
    target.checkAgreeTerms = Utils.findRequiredViewAsType(source, R.id.checkAgreeTerms, "field 'checkAgreeTerms'", CheckBox.class);
    target.txtAgreeTerms = Utils.findRequiredViewAsType(source, R.id.txtAgreeTerms, "field 'txtAgreeTerms'", TextView.class);
    target.lytAgree = Utils.findRequiredViewAsType(source, R.id.lytAgree, "field 'lytAgree'", LinearLayout.class);
  }

  /**
   * Releases every binding made by the constructor; the fragment must not touch these fields
   * afterwards.
   */
  @Override
  public void unbind() {
    RegisterFragment target = this.target;
    // A second call finds target null and throws, so the fragment must not unbind twice.
    if (target == null)  {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // Cleared first so a reentrant or repeated call hits the check above.
    this.target = null;

    // Every field set in the constructor is nulled here, in the same order, so the fragment keeps
    // no views past this call.
    target.viewScroll = null;
    target.txtTitleError = null;
    target.txtFirstNameError = null;
    target.txtMiddleNameError = null;
    target.txtLastNameError = null;
    target.txtEmailError = null;
    target.txtContactError = null;
    target.txtRef1ContactError = null;
    target.txtRef2ContactError = null;
    target.txtServicesError = null;
    target.txtSubServicesError = null;
    target.txtPasswordError = null;
    target.txtConfirmPasswordError = null;
    target.etxtReference1 = null;
    target.txtReference1Error = null;
    target.etxtReference2 = null;
    target.txtReference2Error = null;
    target.spnTitle = null;
    target.etxtFirstName = null;
    target.etxtMiddleName = null;
    target.etxtLastName = null;
    target.etxtEmail = null;
    target.etxtContact = null;
    target.etxtRef1Contact = null;
    target.etxtRef2Contact = null;
    target.etxtPassword = null;
    target.spnServices = null;
    target.etxtConfirmPassword = null;
    target.btnRegister = null;
    target.txtBackToLogin = null;
    target.progressRegister = null;
    target.spnSubservices = null;
    target.checkAgreeTerms = null;
    target.txtAgreeTerms = null;
    target.lytAgree = null;

    // Listeners are removed from the stored views so they no longer reach the fragment through
    // target.
    viewBtnRegister.setOnClickListener(null);
    viewBtnRegister = null;
    viewTxtBackToLogin.setOnClickListener(null);
    viewTxtBackToLogin = null;
  }
}
