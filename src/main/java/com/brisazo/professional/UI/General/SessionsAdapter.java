/*
 * Displays appointments as RecyclerView rows showing patient, weekday, date, time range and
 * sub-service, plus an action button whose icon and click depend on the appointment status.
 * Tapping a row opens SessionActivity with the appointment id. One constructor enables paging: the
 * load-more base class shows a loader footer, and appendSessions adds fetched pages to the same
 * list and reports the new count. The mode field decides the button. In mode 0 it is reconfigured
 * from each appointment's status on every bind; otherwise it is set once per holder from the mode
 * value itself.
 */
package com.brisazo.professional.UI.General;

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
import com.calbetra.recyclerextended.OnLoadMoreListener;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import java.util.ArrayList;

import brisazo.model.Appointment;

public class SessionsAdapter extends RecyclerViewExtended.LoadMoreAdapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * This is the caller's own list, not a copy, so appendSessions also grows the list the caller
     * holds.
     */
    private ArrayList<Appointment> sessions;
    /**
     * 0 selects per-appointment status buttons. Any other value is passed to configureButton in
     * place of a status, once when each row holder is created.
     */
    private int mode;

    private boolean hasLoader;

    public SessionsAdapter(Context context, RecyclerViewExtended recyclerView, ArrayList<Appointment> sessions) {
        super(recyclerView, sessions.size(), null);
        this.context = context;
        this.sessions = sessions;
        mode = 0;

        hasLoader = false;
    }

    public SessionsAdapter(Context context, RecyclerViewExtended recyclerView, ArrayList<Appointment> sessions, int mode) {
        super(recyclerView, sessions.size(), null);
        this.context = context;
        this.sessions = sessions;
        this.mode = mode;

        hasLoader = false;
    }

    public SessionsAdapter(Context context, ArrayList<Appointment> sessions, RecyclerViewExtended recyclerView, OnLoadMoreListener listener) {
        // Only this constructor passes a load-more listener and the extra argument 1 to the base
        // class, and it sets hasLoader, which switches getItemCount to the base class's count.
        super(recyclerView, sessions.size(), 1, listener);
        this.context = context;
        this.sessions = sessions;
        mode = 0;

        hasLoader = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.session_cell, parent, false);
            viewHolder = new ViewHolder(itemView);

        } else if (viewType == VIEW_TYPE_FOOTER) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_loader, parent, false);
            viewHolder = new LoaderViewHolder(itemView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;

            Appointment session = sessions.get(position);

            viewHolder.txtPatientName.setText(session.getPatient().getName());

            viewHolder.txtDay.setText(DateUtils.getDayOfWeekName(session.getStartDateTime()));
            viewHolder.txtDay.setSelected(true);

            viewHolder.txtSubService.setText(session.getSubService() != null ? session.getSubService().getName() : "--");

            String sessionDate = DateUtils.formatDayMonth(session.getStartDateTime());
            viewHolder.txtDate.setText(sessionDate);

            String time = DateUtils.formatTimeOfDay(session.getStartDateTime()) + " - " + DateUtils.formatTimeOfDay(session.getEndDateTime());
            viewHolder.txtTime.setText(time);

            // The button and the row store the position in their tags, and the click handlers read
            // the tag at click time, so a recycled row acts on the appointment it currently shows.
            viewHolder.btnAction.setTag(position);

            if (mode == 0) {
                // a recycled row may still carry the button state of another status
                viewHolder.btnAction.setVisibility(View.VISIBLE);
                // For example, a row last bound to status 6 was hidden, and a row bound to status
                // 1 still holds its completion listener. Statuses 2, 4 and 5 set no listener, so
                // without this reset they would keep the old one.
                viewHolder.btnAction.setOnClickListener(null);
                configureButton(session.getStatus(), viewHolder.btnAction);
            }

            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setOnClickListener(view -> {
                int index = (int) view.getTag();
                Intent sessionIntent = new Intent(context, SessionActivity.class);
                sessionIntent.putExtra("id", sessions.get(index).getAppointmentId());
                context.startActivity(sessionIntent);
            });
        } else if (holder instanceof RecyclerViewExtended.LoadMoreAdapter.FooterViewHolder) {
            super.bindFooter(holder);
        }
    }

    @Override
    public int getItemCount() {
        // Without a loader the count is the list size; with one it comes from the base class,
        // which appendSessions keeps current through setItemCount.
        return hasLoader ? super.getItemCount() : sessions.size();
    }

    /**
     * Statuses 1 to 5 each set an icon and status 6 hides the button. Only 1 and 3 attach a click
     * listener, and any other value leaves the button unchanged.
     */
    private void configureButton(int type, ImageButton btnAction) {
        switch (type) {
            case 1:
                btnAction.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.session_mark_complete));
                btnAction.setOnClickListener(view -> {
                    int index = (int) view.getTag();
                    Appointment session = sessions.get(index);

                    Intent completionIntent = new Intent(context, CompletionActivity.class);
                    completionIntent.putExtra("id", session.getAppointmentId());
                    context.startActivity(completionIntent);
                });
                break;
            case 2:
                btnAction.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.session_completed));
                break;
            case 3:
                btnAction.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.session_location));
                btnAction.setOnClickListener(view -> {
                    int index = (int) view.getTag();
                    Appointment session = sessions.get(index);

                    // Builds a navigation URI from the appointment's coordinates; for example,
                    // 12.5 and -3.25 give google.navigation:q=12.5,-3.25. The intent is then
                    // limited to the Google Maps package.
                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + session.getLocation().getLatitude() + "," + session.getLocation().getLongitude());
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    context.startActivity(mapIntent);
                });
                break;
            case 4:
                btnAction.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.session_no_show_patient));
                break;
            case 5:
                btnAction.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.session_no_show_professional));
                break;
            case 6:
                btnAction.setVisibility(View.GONE);
                break;
        }
    }

    public void appendSessions(ArrayList<Appointment> sessions) {
        // Appends the page and gives the base class the new total, so getItemCount reflects it
        // when a loader is used.
        this.sessions.addAll(sessions);
        setItemCount(this.sessions.size());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtSessionPatientName)
        TextView txtPatientName;
        @BindView(R.id.txtSessionDay)
        TextView txtDay;
        @BindView(R.id.txtSessionDate)
        TextView txtDate;
        @BindView(R.id.txtSessionTime)
        TextView txtTime;
        @BindView(R.id.btnSessionAction)
        ImageButton btnAction;
        @BindView(R.id.txtSessionSubServiceName)
        TextView txtSubService;

        ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            // Runs once per holder with the mode as the status code. In mode 0 this matches no
            // case, and the call made on each bind does the work.
            configureButton(mode, btnAction);
        }
    }

    public static class LoaderViewHolder extends RecyclerViewExtended.LoadMoreAdapter.FooterViewHolder {
        LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
