/*
 * Connects a DashboardActivity to the views of an already inflated layout, and later releases
 * them. The constructor looks up each view by its resource id in source, casts it to the field's
 * type and stores it on the activity. It also attaches debounced click listeners to the two
 * pending-details layouts, and both listeners forward to the activity's onViewClicked. unbind
 * reverses all of this: it nulls every field it set, detaches the two listeners and drops the
 * activity. For that reason it must run only after the constructor and at most once.
 */
package com.brisazo.professional.UI.Dashboard;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkImageView;
import com.brisazo.professional.R;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Writes straight into the activity's fields, so those fields must not be private and must be
 * visible from this package. Only the activity and the two clickable views are kept here, because
 * unbind needs them after construction.
 */
public class DashboardActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to mark that the bindings were
   * already cleared.
   */
  private DashboardActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the activity's own field for the
   * same view is cleared separately.
   */
  private View pendingDetailsView;

  private View pendingBankDetailsView;

  /**
   * Every lookup is required. A missing id fails with an IllegalStateException whose message
   * includes the quoted description, and a view of the wrong class fails in the cast. The layout
   * passed as source must therefore contain every one of these ids with a matching view type.
   */
  public DashboardActivity_ViewBinding(final DashboardActivity target, View source) {
    this.target = target;

    // Holds the raw view for each of the two clickable layouts, so that the same object is cast
    // into the activity field, kept for unbind and given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.llytDashboardPendingDetails, "field 'llytPendingDetails' and method 'onViewClicked'");
    target.llytPendingDetails = Utils.castView(view, R.id.llytDashboardPendingDetails, "field 'llytPendingDetails'", LinearLayout.class);
    pendingDetailsView = view;
    // The debouncing listener drops a further click that arrives before the main thread has
    // re-enabled clicks after the previous one, so a quick double tap reaches onViewClicked only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Both clickable layouts call this same handler, so onViewClicked has to tell them apart
        // by the clicked view's id.
        target.onViewClicked(clickedView);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshDashbaord, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.rlytUpcomingSessions = Utils.findRequiredViewAsType(source, R.id.rlytUpcomingSessions, "field 'rlytUpcomingSessions'", RelativeLayout.class);
    target.rlytPendingSessions = Utils.findRequiredViewAsType(source, R.id.rlytPendingSessions, "field 'rlytPendingSessions'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.txtScheduleDaily = Utils.findRequiredViewAsType(source, R.id.txtDashboardScheduleDaily, "field 'txtScheduleDaily'", TextView.class);
    target.txtScheduleWeekly = Utils.findRequiredViewAsType(source, R.id.txtDashboardScheduleWeekly, "field 'txtScheduleWeekly'", TextView.class);
    target.txtScheduleMonthly = Utils.findRequiredViewAsType(source, R.id.txtDashboardScheduleMonthly, "field 'txtScheduleMonthly'", TextView.class);
    target.txtScheduleYearly = Utils.findRequiredViewAsType(source, R.id.txtDashboardScheduleYearly, "field 'txtScheduleYearly'", TextView.class);
    // The three list fields are typed as RecyclerViewExtended, so the layout must declare that
    // class or a subclass under these ids; a plain RecyclerView would fail the cast.
    target.recyclerSessionsUpcoming = Utils.findRequiredViewAsType(source, R.id.recyclerDashboardSessionsUpcoming, "field 'recyclerSessionsUpcoming'", RecyclerViewExtended.class);
    target.recyclerSessionsPending = Utils.findRequiredViewAsType(source, R.id.recyclerDashboardSessionsPending, "field 'recyclerSessionsPending'", RecyclerViewExtended.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navDashboard, "field 'navigationView'", NavigationView.class);
    target.progressDashboard = Utils.findRequiredViewAsType(source, R.id.progressDashboard, "field 'progressDashboard'", ProgressBar.class);
    target.imgMap = Utils.findRequiredViewAsType(source, R.id.imgSessionMap, "field 'imgMap'", NetworkImageView.class);
    target.rLytGoogleMap = Utils.findRequiredViewAsType(source, R.id.rLytGoogleMap, "field 'rLytGoogleMap'", RelativeLayout.class);
    target.REFlytDetails = Utils.findRequiredViewAsType(source, R.id.REFlytDetails, "field 'REFlytDetails'", LinearLayout.class);
    target.txtCurrentSession = Utils.findRequiredViewAsType(source, R.id.txtCurrentSession, "field 'txtCurrentSession'", TextView.class);
    target.txtSessionPatientName = Utils.findRequiredViewAsType(source, R.id.txtSessionPatientName, "field 'txtSessionPatientName'", TextView.class);
    target.txtPatientMobile = Utils.findRequiredViewAsType(source, R.id.txtPatientMobile, "field 'txtPatientMobile'", TextView.class);
    target.txtNoOfPatient = Utils.findRequiredViewAsType(source, R.id.txtNoOfPatient, "field 'txtNoOfPatient'", TextView.class);
    target.txtSessionAddress = Utils.findRequiredViewAsType(source, R.id.txtSessionAddress, "field 'txtSessionAddress'", TextView.class);
    target.btnSessionAccept = Utils.findRequiredViewAsType(source, R.id.btnSessionAccept, "field 'btnSessionAccept'", Button.class);
    target.btnSessionReject = Utils.findRequiredViewAsType(source, R.id.btnSessionReject, "field 'btnSessionReject'", Button.class);
    target.btnArrived = Utils.findRequiredViewAsType(source, R.id.btnArrived, "field 'btnArrived'", Button.class);
    target.cardSessionCurrent = Utils.findRequiredViewAsType(source, R.id.cardSessionCurrent, "field 'cardSessionCurrent'", CardView.class);
    target.REFtxtAmbulanceSessions = Utils.findRequiredViewAsType(source, R.id.REFtxtAmbulanceSessions, "field 'REFtxtAmbulanceSessions'", TextView.class);
    target.recyclerAmbulanceSession = Utils.findRequiredViewAsType(source, R.id.recyclerAmbulanceSession, "field 'recyclerAmbulanceSession'", RecyclerViewExtended.class);
    target.rlytAmbulanceSessions = Utils.findRequiredViewAsType(source, R.id.rlytAmbulanceSessions, "field 'rlytAmbulanceSessions'", RelativeLayout.class);
    // The second clickable layout is bound in the same steps as the first, with its own reference
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.lytDashboardPendingBankDetails, "field 'lytPendingBankDetails' and method 'onViewClicked'");
    target.lytPendingBankDetails = Utils.castView(view, R.id.lytDashboardPendingBankDetails, "field 'lytPendingBankDetails'", LinearLayout.class);
    pendingBankDetailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.txtPendingSessions = Utils.findRequiredViewAsType(source, R.id.txtPendingSessions, "field 'txtPendingSessions'", TextView.class);
    target.txtExtensionSessions = Utils.findRequiredViewAsType(source, R.id.txtExtensionSessions, "field 'txtExtensionSessions'", TextView.class);
  }

  /**
   * After this returns, the activity sees null in every bound view field, so any code that touches
   * them later must check for null first.
   */
  @Override
  public void unbind() {
    DashboardActivity target = this.target;
    // The first call nulls this.target, so a second call throws here. That stops the listener
    // removal below from running on references that are already null, which would otherwise throw
    // a NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llytPendingDetails = null;
    target.refreshLayout = null;
    target.rlytUpcomingSessions = null;
    target.rlytPendingSessions = null;
    target.scrollView = null;
    target.txtScheduleDaily = null;
    target.txtScheduleWeekly = null;
    target.txtScheduleMonthly = null;
    target.txtScheduleYearly = null;
    target.recyclerSessionsUpcoming = null;
    target.recyclerSessionsPending = null;
    target.toolbar = null;
    target.drawerLayout = null;
    target.navigationView = null;
    target.progressDashboard = null;
    target.imgMap = null;
    target.rLytGoogleMap = null;
    target.REFlytDetails = null;
    target.txtCurrentSession = null;
    target.txtSessionPatientName = null;
    target.txtPatientMobile = null;
    target.txtNoOfPatient = null;
    target.txtSessionAddress = null;
    target.btnSessionAccept = null;
    target.btnSessionReject = null;
    target.btnArrived = null;
    target.cardSessionCurrent = null;
    target.REFtxtAmbulanceSessions = null;
    target.recyclerAmbulanceSession = null;
    target.rlytAmbulanceSessions = null;
    target.lytPendingBankDetails = null;
    target.txtPendingSessions = null;
    target.txtExtensionSessions = null;

    // The anonymous listeners capture target, so removing them breaks the path from these views
    // back to the activity.
    pendingDetailsView.setOnClickListener(null);
    pendingDetailsView = null;
    pendingBankDetailsView.setOnClickListener(null);
    pendingBankDetailsView = null;
  }
}
