/*
 * Connects AmbulanceDetailActivity to its layout. The constructor finds each bound view by id,
 * checks its class and stores it in the activity's field. For the accept, reject, arrived,
 * complete and map-card views it also installs a click listener that forwards to onViewClicked.
 * Those five views are kept in their own fields so unbind can detach the listeners after it nulls
 * the activity's fields. ButterKnife.bind(this) in onCreate creates it, and unbind may be called
 * only once.
 */
package com.brisazo.professional.UI.Ambulance;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.NetworkRoundedImageView;
import com.brisazo.professional.R;

public class AmbulanceDetailActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a null value marks the binding as cleared.
     */
    private AmbulanceDetailActivity target;

    /**
     * Each of these fields keeps a clickable view so unbind can remove its listener after the
     * matching activity field has been nulled.
     */
    private View viewSessionReject;

    private View viewSessionComplete;

    private View viewSessionArrived;

    private View viewSessionMap;

    private View viewSessionAccept;

    public AmbulanceDetailActivity_ViewBinding(final AmbulanceDetailActivity target, View source) {
        this.target = target;

        // Reused for each view that has both a field and a click handler: it is found once, then
        // cast for the field and given a listener.
        View view;
        // Throws if the id is missing from the layout or the view has another class; the quoted
        // text names the field in the error.
        target.imgPatient = Utils.findRequiredViewAsType(source, R.id.imgSessionPatient, "field 'imgPatient'", NetworkRoundedImageView.class);
        target.txtPatientName = Utils.findRequiredViewAsType(source, R.id.txtSessionPatientName, "field 'txtPatientName'", TextView.class);
        target.txtPatientContactNumber = Utils.findRequiredViewAsType(source, R.id.txtSessionPatientContactNumber, "field 'txtPatientContactNumber'", TextView.class);
        target.txtPatientNumber = Utils.findRequiredViewAsType(source, R.id.txtPatientNumber, "field 'txtPatientNumber'", TextView.class);
        target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'txtEmail'", TextView.class);
        target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txtAddress, "field 'txtAddress'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnSessionAccept, "field 'btnAccept' and method 'onViewClicked'");
        target.btnAccept = Utils.castView(view, R.id.btnSessionAccept, "field 'btnAccept'", Button.class);
        viewSessionAccept = view;
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, so a quick double tap does not open a screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // target is the final constructor parameter, so the listener keeps calling the
                // same activity.
                target.onViewClicked(clickedView);
            }
        });
        // Reject and arrived share onViewClicked with the other clickable views; that method tells
        // them apart by view id.
        view = Utils.findRequiredView(source, R.id.btnSessionReject, "field 'btnReject' and method 'onViewClicked'");
        target.btnReject = Utils.castView(view, R.id.btnSessionReject, "field 'btnReject'", Button.class);
        viewSessionReject = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSessionArrived, "field 'btnArrived' and method 'onViewClicked'");
        target.btnArrived = Utils.castView(view, R.id.btnSessionArrived, "field 'btnArrived'", Button.class);
        viewSessionArrived = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSessionComplete, "field 'btnComplete' and method 'onViewClicked'");
        target.btnComplete = Utils.castView(view, R.id.btnSessionComplete, "field 'btnComplete'", Button.class);
        viewSessionComplete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.imgMap = Utils.findRequiredViewAsType(source, R.id.imgSessionMap, "field 'imgMap'", NetworkImageView.class);
        target.txtSessionAddress = Utils.findRequiredViewAsType(source, R.id.txtSessionAddress, "field 'txtSessionAddress'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cardSessionMap, "field 'cardSessionMap' and method 'onViewClicked'");
        target.cardSessionMap = Utils.castView(view, R.id.cardSessionMap, "field 'cardSessionMap'", CardView.class);
        viewSessionMap = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The content container and the progress bar that showProgress and hideProgress toggle.
        target.rlytParent = Utils.findRequiredViewAsType(source, R.id.rlytParent, "field 'rlytParent'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.ProgressSessionDetails, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        AmbulanceDetailActivity target = this.target;
        // A second unbind fails here because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgPatient = null;
        target.txtPatientName = null;
        target.txtPatientContactNumber = null;
        target.txtPatientNumber = null;
        target.txtEmail = null;
        target.txtAddress = null;
        target.btnAccept = null;
        target.btnReject = null;
        target.btnArrived = null;
        target.btnComplete = null;
        target.imgMap = null;
        target.txtSessionAddress = null;
        target.cardSessionMap = null;
        target.rlytParent = null;
        target.progressBar = null;

        // Listeners are detached from the kept views, so they no longer hold the activity through
        // target.
        viewSessionAccept.setOnClickListener(null);
        viewSessionAccept = null;
        viewSessionReject.setOnClickListener(null);
        viewSessionReject = null;
        viewSessionArrived.setOnClickListener(null);
        viewSessionArrived = null;
        viewSessionComplete.setOnClickListener(null);
        viewSessionComplete = null;
        viewSessionMap.setOnClickListener(null);
        viewSessionMap = null;
    }
}
