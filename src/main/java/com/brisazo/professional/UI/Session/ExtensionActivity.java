/*
 * Shows the patient and event of a session in a header, with a recycler view of session date and
 * time rows beneath it. onCreate reads the extras. Only when type is non-zero and a session is
 * present does it fill the header, set the up arrow and title, and attach
 * ExtensionDateTimesAdapter; otherwise the activity finishes at once. The add button opens
 * ExtensionDialog. The action bar's up arrow behaves like the back key.
 */
package com.brisazo.professional.UI.Session;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.toolbox.NetworkRoundedImageView;
import com.brisazo.professional.R;
import com.brisazo.professional.Utils.DateUtils;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import java.util.ArrayList;

import brisazo.model.Session;
import brisazo.model.SessionDateTime;
import brisazo.network.VolleyRequests;

/**
 * Opened with an int extra "type" and a serialized Session extra "session". It shows the patient
 * and event of that session and a list of session date and time rows.
 */
public class ExtensionActivity extends AppCompatActivity {

    @BindView(R.id.imgExtensionPatient)
    NetworkRoundedImageView imgPatient;

    @BindView(R.id.txtExtensionPatientName)
    TextView txtPatientName;

    @BindView(R.id.txtExtensionContactNumber)
    TextView txtContactNumber;

    @BindView(R.id.txtExtensionEvent)
    TextView txtEvent;

    @BindView(R.id.llytparent)
    LinearLayout llytparent;

    @BindView(R.id.recyclerExtensionSessions)
    RecyclerViewExtended recyclerNewSessions;

    @BindView(R.id.rlytExtensionNewSessions)
    RelativeLayout rlytNewSessions;


    /**
     * Set to this in onCreate. It is used for the layout manager, the adapter and the dialog.
     */
    private Context context;
    private int type;
    private Session session;
    private ArrayList<SessionDateTime> sessions;
    private ExtensionDateTimesAdapter adapter;

    // ************************************************************************************************
    private void bindPatientInfo() {
        // Placeholder and error images are set before setImageUrl, so they are in place when the
        // load starts.
        imgPatient.setDefaultImageResId(R.drawable.profile_default);
        imgPatient.setErrorImageResId(R.drawable.app_icon_error);

        imgPatient.setImageUrl(session.getPatient().getPhotoUrl(), VolleyRequests.getInstance().getImageLoader());

        txtPatientName.setText(session.getPatient().getName());
        txtContactNumber.setText(session.getPatient().getMobileNumber());
        // Joins the event and sub-service names with " - "; for example "Physio" and "Home visit"
        // give "Physio - Home visit".
        txtEvent.setText(session.getEvent().getName() + " - " + session.getSubService().getName());
    }

    // ************************************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extension_activity);
        // Binding must follow setContentView, because the annotated views are looked up in the
        // layout just set; until then those fields are null.
        ButterKnife.bind(this);

        context = this;
        // A missing "type" extra yields 0, which the check below treats the same as no type given.
        type = getIntent().getIntExtra("type", 0);
        session = (Session) getIntent().getSerializableExtra("session");

        //Check: if no values are passed for type and session.
        if (type != 0 && session != null) {
            bindPatientInfo();

            // Actionbar
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Type 2 gets the add-on title and type 1 the extension title; any other non-zero type
            // keeps the default title.
            if (type == 2)
                getSupportActionBar().setTitle(getString(R.string.extension_addon_title));
            else if (type == 1)
                getSupportActionBar().setTitle(getString(R.string.extension_extension_title));

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            adapter = new ExtensionDateTimesAdapter(context, sessions);
            // set recycler and add adapter
            recyclerNewSessions.setLayoutManager(linearLayoutManager);
            recyclerNewSessions.setupDefaultHandlers();
            recyclerNewSessions.setAdapter(adapter);

        } else {
            // Leaving at once keeps the screen from showing with an empty header when the extras
            // are absent.
            this.finish();
        }
    }

    // ************************************************************************************************
    @OnClick({R.id.fabExtensionAdd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fabExtensionAdd:

                // DialogListener declares no methods, so the anonymous listener has nothing to
                // implement.
                Dialog dialog = new ExtensionDialog(context, new ExtensionDialog.DialogListener() {

                });
                dialog.show();

                break;
        }
    }

    // ************************************************************************************************
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean bToReturn;

        switch (item.getItemId()) {
            case android.R.id.home:
                // up button in action bar clicked; go back
                super.onBackPressed();
                bToReturn = true;
                break;

            default:
                bToReturn = super.onOptionsItemSelected(item);
                break;
        }

        return bToReturn;
    }

    // ************************************************************************************************
    // SESSIONS ADAPTER

    public class ExtensionDateTimesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<SessionDateTime> sessions;
        private Context context;

        public ExtensionDateTimesAdapter(Context context, ArrayList<SessionDateTime> sessions) {
            this.context = context;
            this.sessions = sessions;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.txtDate)
            TextView txtDate;

            @BindView(R.id.txtTime)
            TextView txtTime;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // inflate the layout
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // create a new view
            View itemView = inflater.inflate(R.layout.extension_session_cell, parent, false);

            return new ViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return 5;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
            SessionDateTime session = new SessionDateTime();

            ViewHolder holder = (ViewHolder) viewHolder;
            // The date text reads "from - to", each side formatted by DateUtils.formatDateDisplay;
            // the time text is built the same way with formatTimeOfDay.
            holder.txtDate.setText(DateUtils.formatDateDisplay(session.getFromDate()) + " - " + DateUtils.formatDateDisplay(session.getToDate()));
            holder.txtTime.setText(DateUtils.formatTimeOfDay(session.getFromTime()) + " - " + DateUtils.formatTimeOfDay(session.getToTime()));
        }
    }
}
