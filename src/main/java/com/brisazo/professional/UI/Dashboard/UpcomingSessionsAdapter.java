/*
 * Shows a list of Appointment objects as RecyclerView rows, one row per list entry. Each row shows
 * the patient's name, the sub-service, the weekday, a day-month date and a start-end time, plus a
 * button that opens Google Maps turn-by-turn navigation. onCreateViewHolder inflates a
 * session_cell row and wraps it in ViewHolder, whose fields ButterKnife.bind fills.
 * onBindViewHolder then writes one appointment into those fields. The adapter keeps the caller's
 * list rather than a copy, so changes to that list appear once the caller notifies the adapter.
 */
package com.brisazo.professional.UI.Dashboard;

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
import com.brisazo.professional.Utils.DateUtils;

import java.util.ArrayList;

import brisazo.model.Appointment;

/**
 * Upcoming Sessions Adapter.
 */
public class UpcomingSessionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;

  /**
   * Shared with the caller; getItemCount and onBindViewHolder read it each time they are called.
   */
  private ArrayList<Appointment> sessions;

  public UpcomingSessionsAdapter(Context context, ArrayList<Appointment> sessions) {
    this.context = context;
    this.sessions = sessions;
  }

  @Override
  public int getItemCount() {
    return sessions.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    // The cast holds because onCreateViewHolder creates only this ViewHolder type and the adapter
    // has a single view type.
    ViewHolder viewHolder = (ViewHolder) holder;

    Appointment appointment = sessions.get(position);

    viewHolder.txtPatientName.setText(appointment.getPatient().getName());
    viewHolder.txtDay.setText(DateUtils.getDayOfWeekName(appointment.getStartDateTime()));
    viewHolder.txtSubService.setText(appointment.getSubService().getName());
    viewHolder.txtDate.setText(DateUtils.formatDayMonth(appointment.getStartDateTime()));
    // Joins the formatted start and end times of the appointment with " - " into a single label.
    viewHolder.txtTime.setText(DateUtils.formatTimeOfDay(appointment.getStartDateTime())
        + " - " + DateUtils.formatTimeOfDay(appointment.getEndDateTime())
    );

    viewHolder.btnAction.setTag(position);
    // A new listener is set on every bind because rows are recycled and would otherwise keep the
    // listener set for an earlier position.
    viewHolder.btnAction.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Starts Google Maps navigation to a fixed location
        Uri gmmIntentUri = Uri.parse("google.navigation:q=10.0000000,20.0000000");

        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

        // Restricting the intent to the Maps package means startActivity throws
        // ActivityNotFoundException when that app is missing, instead of offering another app.
        mapIntent.setPackage("com.google.android.apps.maps");
        context.startActivity(mapIntent);
      }
    });


  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // a new ViewHolder that holds a View for each item
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.session_cell, parent, false);

    return new ViewHolder(view);
  }

  /**
   * Non-static so the constructor can use the adapter's context; instances can therefore be
   * created only through an adapter instance.
   */
  class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.txtSessionDay)
    TextView txtDay;
    @BindView(R.id.txtSessionDate)
    TextView txtDate;
    @BindView(R.id.txtSessionTime)
    TextView txtTime;
    @BindView(R.id.txtSessionPatientName)
    TextView txtPatientName;
    @BindView(R.id.txtSessionSubServiceName)
    TextView txtSubService;
    @BindView(R.id.btnSessionAction)
    ImageButton btnAction;

    ViewHolder(View v) {
      super(v);
      ButterKnife.bind(this, v);

      // Makes the button visible and sets its location icon once per holder, since
      // onBindViewHolder changes neither.
      btnAction.setVisibility(View.VISIBLE);
      btnAction.setImageDrawable(ContextCompat
          .getDrawable(context, R.drawable.session_location));

    }

  }


}
