/*
 * Shows a list of appointments as rows in a RecyclerViewExtended with load-more support.
 * onCreateViewHolder inflates either a session row or a loader footer by view type, and
 * onBindViewHolder fills a row from the Appointment at its position: patient, weekday, date,
 * sub-service and time range. For session type 0 it also sets a status icon, and for some statuses
 * tapping it opens another screen. Rows and their buttons carry their position as a view tag, and
 * each click listener reads that tag back to find the appointment in items.
 */
package com.brisazo.professional.UI.Ambulance;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisazo.professional.R;
import com.brisazo.professional.UI.Session.CompletionActivity;
import com.brisazo.professional.UI.Session.SessionActivity;
import com.brisazo.professional.Utils.DateUtils;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import java.util.ArrayList;

import brisazo.model.Appointment;

public class AmbulanceAdapter extends RecyclerViewExtended.LoadMoreAdapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SESSION_CELL = 0;
    private static final int TYPE_LOADER = 1;
    /**
     * The list the rows are drawn from; positions and the tags set in onBindViewHolder index into
     * it.
     */
    private ArrayList<Appointment> items;
    private boolean showLoader;
    private Context context;
    /**
     * Passed on to SessionActivity as the "type" extra; only the value 0 makes onBindViewHolder
     * set status buttons on rows.
     */
    private int sessionType;

    protected AmbulanceAdapter(Context context, RecyclerViewExtended recyclerView, ArrayList<Appointment> items, int sessionType) {
        super(recyclerView, items.size(), null);
        this.context = context;
        this.items = items;
        this.sessionType = sessionType;
    }

    @Override
    public int getItemCount() {
        // With showLoader set, the count is left to the base adapter, which was given items.size()
        // in the constructor; otherwise it is just the appointment count.
        if (showLoader)
            return super.getItemCount();
        else
            return items.size();
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof ViewHolder) {

            ViewHolder holder = (ViewHolder) viewHolder;
            Appointment session = items.get(position);

            holder.txtPatientName.setText(session.getPatient().getName());
            holder.txtDay.setText(DateUtils.getDayOfWeekName( session.getStartDateTime()));
            holder.txtDay.setSelected(true);
            // A missing sub-service shows as "--".
            holder.txtSubService.setText(  session.getSubService() != null ?  session.getSubService().getName() : "--" );

            holder.txtDate.setText(DateUtils.formatDayMonth( session.getStartDateTime()));

            // Start and end times are joined into one range, as "start - end".
            holder.txtTime.setText(DateUtils.formatTimeOfDay( session.getStartDateTime()) + " - " + DateUtils.formatTimeOfDay( session.getEndDateTime()));
            // The tag is rewritten on every bind, so a recycled button refers to its current row
            // when clicked.
            holder.btnAction.setTag(position);

            // Rows of any other session type keep the button as the holder's constructor left it.
            if(sessionType== 0 ) {
                // a recycled row may still carry the button state of another status
                holder.btnAction.setVisibility(View.VISIBLE);
                // Statuses 2, 4 and 5 set no listener, so the old one is cleared first; without
                // this, a row reused from status 1 or 3 would still open that row's screen.
                holder.btnAction.setOnClickListener(null);
                configureButton(session.getStatus(), holder.btnAction);
            }

            holder.itemView.setTag(position);
            // Reads the position from the tag at click time and opens SessionActivity with that
            // appointment's id and the adapter's session type.
            holder.itemView.setOnClickListener(view -> {
                int index = (Integer) view.getTag();
                Intent intent = new Intent(context,SessionActivity.class);
                intent.putExtra("id", items.get(index).getAppointmentId());
                intent.putExtra("type",sessionType);
                context.startActivity(intent);
            });

        }  else if (viewHolder instanceof FooterViewHolder) {
            // LoaderViewHolder is a FooterViewHolder, so the loader row is bound here.
            super.bindFooter(viewHolder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == TYPE_SESSION_CELL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.session_cell, parent, false);
            viewHolder = new ViewHolder(view);
        } else if (viewType == TYPE_LOADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_loader, parent, false);
            viewHolder = new LoaderViewHolder(view);
        }

        // Null for any view type other than the two above.
        return viewHolder;
    }

    /**
     * Sets the action icon by status code and, for codes 1 and 3, a click action. For example
     * status 3 at latitude 12.5, longitude 77.25 builds "google.navigation:q=12.5,77.25". Codes
     * outside 1 to 6 leave the button untouched.
     */
    private void configureButton(int typeSession, ImageButton btnAction) {

        switch (typeSession) {
            case 1:
                btnAction.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.session_mark_complete));
                // Opens CompletionActivity for the appointment at the tagged position.
                btnAction.setOnClickListener(view -> {
                    int index = (Integer) view.getTag();
                    Appointment session = items.get(index);
                    Intent intent = new Intent(context,CompletionActivity.class);
                    intent.putExtra("id",session.getAppointmentId());
                    context.startActivity(intent);
                });
                break;
            case 2:
                //completed case
                btnAction.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.session_completed));
                break;
            case 3:
                btnAction.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.session_location));
                btnAction.setOnClickListener(view -> {
                    int index = (Integer) view.getTag();
                    Appointment session = items.get(index);

                    Uri navigationIntentUri = Uri.parse("google.navigation:q=" + session.getLocation().getLatitude() + "," + session.getLocation().getLongitude());
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW,navigationIntentUri);
                    // Limits the navigation intent to the Google Maps app instead of letting the
                    // system choose a handler.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    context.startActivity(mapIntent);

                });
                break;
            case 4:
                // patient not available
                btnAction.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.session_no_show_patient));
                break;
            case 5:
                //Professional not available
                btnAction.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.session_no_show_professional));
                break;
            case 6:
                // Status 6 hides the button; onBindViewHolder makes it visible again before
                // calling here for the next row bound to this view.
                btnAction.setVisibility(View.GONE);
                break;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtSessionDay)
        TextView txtDay;
        @BindView(R.id.txtSessionDate)
        TextView txtDate;
        @BindView(R.id.txtSessionPatientName)
        TextView txtPatientName;
        @BindView(R.id.txtSessionTime)
        TextView txtTime;
        @BindView(R.id.btnSessionAction)
        ImageButton btnAction;
        @BindView(R.id.txtSessionSubServiceName)
        TextView txtSubService;

        ViewHolder(View view) {
            super(view);
            /**
             * Using Butterknife for view Binding
             * instead of writing findbyviewby Id every time
             */
            ButterKnife.bind(this, view);
            // Passes the adapter's session type rather than a status; for type 0, onBindViewHolder
            // sets the icon again from the appointment's real status.
            configureButton(sessionType, btnAction);
        }
    }

    /**
     * Footer row shown while more items load; it adds nothing to the base footer holder.
     */
    public static class LoaderViewHolder extends RecyclerViewExtended.LoadMoreAdapter.FooterViewHolder {

        LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
