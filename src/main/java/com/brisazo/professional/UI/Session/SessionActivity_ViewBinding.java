/*
 * Connects a SessionActivity to its inflated layout. The constructor looks up each view by
 * resource id and stores the typed ones in the activity's fields. It also attaches a debouncing
 * click listener to seven buttons and two cards, and all of them forward to the activity's single
 * onViewClicked(View) handler. The clickable views are also kept in this object's own fields so
 * that unbind can later detach their listeners. The constructor must run before the activity
 * touches any bound field, and unbind may run only once, after which the activity's fields are
 * null again.
 */
package com.brisazo.professional.UI.Session;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkRoundedImageView;
import com.brisazo.professional.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SessionActivity_ViewBinding implements Unbinder {
  /**
   * Activity being populated. unbind sets it to null, and that null is also what rejects a second
   * unbind call.
   */
  private SessionActivity target;

  /**
   * The clickable views are held here, not only in the activity, because unbind clears the
   * activity's fields first and still needs these references to remove the listeners.
   */
  private View rescheduleView;

  private View cancelView;

  private View completeView;

  private View logLocationView;

  private View addOnView;

  private View extendView;

  private View galleryView;

  private View cardProfileView;

  private View cardSessionMapView;

  /**
   * bindingView is the root to search. Every lookup is required, so a layout that lacks any of
   * these ids, or holds one under an unexpected type, stops construction with an exception rather
   * than leaving a field null.
   */
  public SessionActivity_ViewBinding(SessionActivity target, View bindingView) {
    this.target = target;

    View view;
    target.imgPatient = Utils.findRequiredViewAsType(bindingView, R.id.imgSessionPatient, "field 'imgPatient'", NetworkRoundedImageView.class);
    target.txtPatientName = Utils.findRequiredViewAsType(bindingView, R.id.txtSessionPatientName, "field 'txtPatientName'", TextView.class);
    target.txtPatientContactNumber = Utils.findRequiredViewAsType(bindingView, R.id.txtSessionPatientContactNumber, "field 'txtPatientContactNumber'", TextView.class);
    target.txtEvent = Utils.findRequiredViewAsType(bindingView, R.id.txtSessionEvent, "field 'txtEvent'", TextView.class);
    target.txtService = Utils.findRequiredViewAsType(bindingView, R.id.txtSessionService, "field 'txtService'", TextView.class);
    target.txtSubServices = Utils.findRequiredViewAsType(bindingView, R.id.txtSessionSubServices, "field 'txtSubServices'", TextView.class);
    target.txtAddress = Utils.findRequiredViewAsType(bindingView, R.id.txtSessionAddress, "field 'txtAddress'", TextView.class);
    target.txtTimeSlot = Utils.findRequiredViewAsType(bindingView, R.id.txtSessionTime, "field 'txtTimeSlot'", TextView.class);
    target.txtNote = Utils.findRequiredViewAsType(bindingView, R.id.txtSessionNote, "field 'txtNote'", TextView.class);
    target.rlytParent = Utils.findRequiredViewAsType(bindingView, R.id.rlytParent, "field 'rlytParent'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(bindingView, R.id.ProgressSessionDetails, "field 'progressBar'", ProgressBar.class);
    // The button is first found as a plain View and then cast, so one reference can fill both the
    // typed field and the listener bookkeeping below.
    view = Utils.findRequiredView(bindingView, R.id.btnSessionReschedule, "field 'btnReschedule' and method 'onViewClicked'");
    target.btnReschedule = Utils.castView(view, R.id.btnSessionReschedule, "field 'btnReschedule'", Button.class);
    rescheduleView = view;
    // Every click listener passes the clicked view through, so the activity's onViewClicked must
    // tell the actions apart by the view's id. The debouncing base class drops a repeat click that
    // arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(bindingView, R.id.btnSessionCancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btnSessionCancel, "field 'btnCancel'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(bindingView, R.id.btnSessionComplete, "field 'btnComplete' and method 'onViewClicked'");
    target.btnComplete = Utils.castView(view, R.id.btnSessionComplete, "field 'btnComplete'", Button.class);
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(bindingView, R.id.btnSessionLogLocation, "field 'btnLogLocation' and method 'onViewClicked'");
    target.btnLogLocation = Utils.castView(view, R.id.btnSessionLogLocation, "field 'btnLogLocation'", Button.class);
    logLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(bindingView, R.id.btnSessionAddOn, "field 'btnAddOn' and method 'onViewClicked'");
    target.btnAddOn = Utils.castView(view, R.id.btnSessionAddOn, "field 'btnAddOn'", Button.class);
    addOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(bindingView, R.id.btnSessionExtend, "field 'btnExtend' and method 'onViewClicked'");
    target.btnExtend = Utils.castView(view, R.id.btnSessionExtend, "field 'btnExtend'", Button.class);
    extendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(bindingView, R.id.btnGallery, "field 'btnGallery' and method 'onViewClicked'");
    target.btnGallery = Utils.castView(view, R.id.btnGallery, "field 'btnGallery'", Button.class);
    galleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The profile and map cards only receive a click listener. They have no field in the activity,
    // so nothing is assigned or cleared for them there.
    view = Utils.findRequiredView(bindingView, R.id.cardProfile, "method 'onViewClicked'");
    cardProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(bindingView, R.id.cardSessionMap, "method 'onViewClicked'");
    cardSessionMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled before anything else, so a second call fails fast
    // with IllegalStateException instead of clearing again.
    SessionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields releases its view references, and any activity code that reads
    // them after unbind will see null.
    target.imgPatient = null;
    target.txtPatientName = null;
    target.txtPatientContactNumber = null;
    target.txtEvent = null;
    target.txtService = null;
    target.txtSubServices = null;
    target.txtAddress = null;
    target.txtTimeSlot = null;
    target.txtNote = null;
    target.rlytParent = null;
    target.progressBar = null;
    target.btnReschedule = null;
    target.btnCancel = null;
    target.btnComplete = null;
    target.btnLogLocation = null;
    target.btnAddOn = null;
    target.btnExtend = null;
    target.btnGallery = null;

    // Removing each listener breaks the link from the view back to the activity, which the
    // anonymous listeners hold because they capture target.
    rescheduleView.setOnClickListener(null);
    rescheduleView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    completeView.setOnClickListener(null);
    completeView = null;
    logLocationView.setOnClickListener(null);
    logLocationView = null;
    addOnView.setOnClickListener(null);
    addOnView = null;
    extendView.setOnClickListener(null);
    extendView = null;
    galleryView.setOnClickListener(null);
    galleryView = null;
    cardProfileView.setOnClickListener(null);
    cardProfileView = null;
    cardSessionMapView.setOnClickListener(null);
    cardSessionMapView = null;
  }
}
