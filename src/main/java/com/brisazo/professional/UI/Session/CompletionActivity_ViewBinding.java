/*
 * Wires the views of CompletionActivity's layout into that activity's fields, and sends clicks on
 * five of those views to its single onViewClicked method. The constructor looks up each view by id
 * under the given source view. A lookup fails with an exception when the view is missing or has
 * the wrong class, so a layout change that drops or retypes one of these ids breaks binding at
 * once. The five clickable views are also kept in private fields. unbind first clears every
 * activity field it set, then uses those kept views to detach the click listeners; it may run only
 * once.
 */
package com.brisazo.professional.UI.Session;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkRoundedImageView;
import com.brisazo.professional.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CompletionActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this binding fills. unbind sets it to null, and that null is what marks
   * the bindings as cleared.
   */
  private CompletionActivity target;

  /**
   * Clickable views are held here as well as in the activity's fields, because unbind nulls the
   * activity's fields before it removes the listeners and still needs to reach these views.
   */
  private View dateView;

  private View timeView;

  private View submitView;

  private View chequeDateView;

  private View chequeImageView;

  /**
   * Each lookup searches source by id. The quoted description is used only in the error raised
   * when the view is absent or is not of the requested class.
   */
  public CompletionActivity_ViewBinding(final CompletionActivity target, View source) {
    this.target = target;

    View view;
    target.imgCompletionPatient = Utils.findRequiredViewAsType(source, R.id.imgCompletionPatient, "field 'imgCompletionPatient'", NetworkRoundedImageView.class);
    target.txtPatientName = Utils.findRequiredViewAsType(source, R.id.txtCompletionPatientName, "field 'txtPatientName'", TextView.class);
    target.txtContactNumber = Utils.findRequiredViewAsType(source, R.id.txtCompletionContactNumber, "field 'txtContactNumber'", TextView.class);
    target.txtEvent = Utils.findRequiredViewAsType(source, R.id.txtCompletionEvent, "field 'txtEvent'", TextView.class);
    target.etxtAmountToBeReceived = Utils.findRequiredViewAsType(source, R.id.etxtCompletionAmountToBeReceived, "field 'etxtAmountToBeReceived'", TextInputEditText.class);
    target.txtlytAmountToBeReceived = Utils.findRequiredViewAsType(source, R.id.txtlytCompletionAmountToBeReceived, "field 'txtlytAmountToBeReceived'", TextInputLayout.class);
    target.etxtAmountReceived = Utils.findRequiredViewAsType(source, R.id.etxtCompletionAmountReceived, "field 'etxtAmountReceived'", TextInputEditText.class);
    target.txtlytAmountReceived = Utils.findRequiredViewAsType(source, R.id.txtlytCompletionAmountReceived, "field 'txtlytAmountReceived'", TextInputLayout.class);
    // For a clickable view, the view is fetched untyped first and then cast from that same object.
    // The typed field, the kept reference and the listener therefore all point at one view.
    view = Utils.findRequiredView(source, R.id.etxtCompletionDate, "field 'etxtDate' and method 'onViewClicked'");
    target.etxtDate = Utils.findRequiredViewAsType(view, R.id.etxtCompletionDate, "field 'etxtDate'", TextInputEditText.class);
    dateView = view;
    // The debouncing listener filters clicks that arrive in quick succession, so a fast double tap
    // does not call onViewClicked twice for one gesture.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // All five clickable views call this same handler with the clicked view, so the activity
        // has to tell them apart by view.getId().
        target.onViewClicked(view);
      }
    });
    target.txtlytDate = Utils.findRequiredViewAsType(source, R.id.txtlytCompletionDate, "field 'txtlytDate'", TextInputLayout.class);
    // This id is spelled etxCompletionTime, without the t used by the other edit text ids. It must
    // match the layout exactly or binding fails here.
    view = Utils.findRequiredView(source, R.id.etxCompletionTime, "field 'etxtTime' and method 'onViewClicked'");
    target.etxtTime = Utils.findRequiredViewAsType(view, R.id.etxCompletionTime, "field 'etxtTime'", TextInputEditText.class);
    timeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.txtlytTime = Utils.findRequiredViewAsType(source, R.id.txtlytCompletionTime, "field 'txtlytTime'", TextInputLayout.class);
    target.rbtnCash = Utils.findRequiredViewAsType(source, R.id.rbtnCompletionCash, "field 'rbtnCash'", RadioButton.class);
    target.rbtnCheque = Utils.findRequiredViewAsType(source, R.id.rbtnCompletionCheque, "field 'rbtnCheque'", RadioButton.class);
    target.rgrpPayMode = Utils.findRequiredViewAsType(source, R.id.rgrpCompletionPayMode, "field 'rgrpPayMode'", RadioGroup.class);
    target.txtPaymentMode = Utils.findRequiredViewAsType(source, R.id.txtCompletionPaymentMode, "field 'txtPaymentMode'", TextView.class);
    target.etxtChequeNo = Utils.findRequiredViewAsType(source, R.id.etxtCompletionChequeNo, "field 'etxtChequeNo'", TextInputEditText.class);
    target.txtlytChequeNo = Utils.findRequiredViewAsType(source, R.id.txtlytCompletionChequeNo, "field 'txtlytChequeNo'", TextInputLayout.class);
    target.etxtBank = Utils.findRequiredViewAsType(source, R.id.etxtCompletionBank, "field 'etxtBank'", TextInputEditText.class);
    target.txtlytBank = Utils.findRequiredViewAsType(source, R.id.txtlytCompletionBank, "field 'txtlytBank'", TextInputLayout.class);
    target.etxtNote = Utils.findRequiredViewAsType(source, R.id.etxtCompletionNote, "field 'etxtNote'", TextInputEditText.class);
    target.txtlytNote = Utils.findRequiredViewAsType(source, R.id.txtlytCompletionNote, "field 'txtlytNote'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btnCompletionSubmit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.findRequiredViewAsType(view, R.id.btnCompletionSubmit, "field 'btnSubmit'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // llytparent is also used as an id by the extension screen's layout. The lookup only searches
    // under source, so it finds the copy in this activity's layout.
    target.llytparent = Utils.findRequiredViewAsType(source, R.id.llytparent, "field 'llytparent'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.ProgressCompletion, "field 'progressBar'", ProgressBar.class);
    target.txtPaymentModeError = Utils.findRequiredViewAsType(source, R.id.txtCompletionPaymentModeError, "field 'txtPaymentModeError'", TextView.class);
    target.etxtCost = Utils.findRequiredViewAsType(source, R.id.etxtCompletionAmountCost, "field 'etxtCost'", TextInputEditText.class);
    target.txtlytCost = Utils.findRequiredViewAsType(source, R.id.txtlytCompletionAmountCost, "field 'txtlytCost'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.etxtCompletionChequeDate, "field 'etxtChequeDate' and method 'onViewClicked'");
    target.etxtChequeDate = Utils.findRequiredViewAsType(view, R.id.etxtCompletionChequeDate, "field 'etxtChequeDate'", TextInputEditText.class);
    chequeDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.txtlytChequeDate = Utils.findRequiredViewAsType(source, R.id.txtlytCompletionChequeDate, "field 'txtlytChequeDate'", TextInputLayout.class);
    target.txtChequeImage = Utils.findRequiredViewAsType(source, R.id.txtCompletionChequeImage, "field 'txtChequeImage'", TextView.class);
    // The cheque image is clickable as well as displayed, so it is bound both as a field and to
    // the shared click handler.
    view = Utils.findRequiredView(source, R.id.nimgCompletionCheque, "field 'nimgCheque' and method 'onViewClicked'");
    target.nimgCheque = Utils.findRequiredViewAsType(view, R.id.nimgCompletionCheque, "field 'nimgCheque'", NetworkRoundedImageView.class);
    chequeImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.txtChequeImageError = Utils.findRequiredViewAsType(source, R.id.txtCompletionChequeImageError, "field 'txtChequeImageError'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletionActivity target = this.target;
    // A second unbind call, or one after the bindings were cleared, fails here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so the guard above trips on every later call even if the rest
    // of this method throws.
    this.target = null;

    // Nulling each field drops the activity's references to views that are being torn down; the
    // activity code must not use these fields after unbind.
    target.imgCompletionPatient = null;
    target.txtPatientName = null;
    target.txtContactNumber = null;
    target.txtEvent = null;
    target.etxtAmountToBeReceived = null;
    target.txtlytAmountToBeReceived = null;
    target.etxtAmountReceived = null;
    target.txtlytAmountReceived = null;
    target.etxtDate = null;
    target.txtlytDate = null;
    target.etxtTime = null;
    target.txtlytTime = null;
    target.rbtnCash = null;
    target.rbtnCheque = null;
    target.rgrpPayMode = null;
    target.txtPaymentMode = null;
    target.etxtChequeNo = null;
    target.txtlytChequeNo = null;
    target.etxtBank = null;
    target.txtlytBank = null;
    target.etxtNote = null;
    target.txtlytNote = null;
    target.btnSubmit = null;
    target.llytparent = null;
    target.progressBar = null;
    target.txtPaymentModeError = null;
    target.etxtCost = null;
    target.txtlytCost = null;
    target.etxtChequeDate = null;
    target.txtlytChequeDate = null;
    target.txtChequeImage = null;
    target.nimgCheque = null;
    target.txtChequeImageError = null;

    // Each anonymous listener captures the activity. Detaching the listener from the kept view
    // breaks that link, so the view no longer holds the activity through its listener.
    dateView.setOnClickListener(null);
    dateView = null;
    timeView.setOnClickListener(null);
    timeView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    chequeDateView.setOnClickListener(null);
    chequeDateView = null;
    chequeImageView.setOnClickListener(null);
    chequeImageView = null;
  }
}
