/*
 * Lists PoiGroup location preferences, one row per group showing its name. Tapping a row opens
 * LocationPreferencesActivity in update mode with that group. When a selection listener is
 * supplied, each row's radio button reports the group's id and name as a NamedEntity; without one,
 * the radio button is hidden. The caller's list is used directly, not copied.
 */
package com.brisazo.professional.UI.Location;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisazo.professional.R;

import java.util.ArrayList;

import brisazo.model.NamedEntity;
import brisazo.model.PoiGroup;

/**
 * Adapter listing saved location preferences
 */


public class LocationPreferencesAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<PoiGroup> locations;
    private LocationPreferencesAdapter.OnLocationSelectedListener listener;

    /**
     * Without a listener, rows offer no selection.
     */
    LocationPreferencesAdapter(Context context, ArrayList<PoiGroup> locations) {
        this.context = context;
        this.locations = locations;
    }

    LocationPreferencesAdapter(Context context, ArrayList<PoiGroup> locations, LocationPreferencesAdapter.OnLocationSelectedListener listener) {
        this.context = context;
        this.locations = locations;
        this.listener = listener;
    }


    /**
     * position is an adapter position; a value outside the list throws from ArrayList.get.
     */
    public long getLocationId(int position) {
        return locations.get(position).getId();
    }

    /**
     * Removes from the shared list and animates only that row. Rows below keep the position stored
     * in their tags until they are rebound; their row clicks follow the move.
     */
    public void removeItem(int position) {
        locations.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        final PoiGroup poi = locations.get(position);

        viewHolder.txtName.setText(poi.getName());

        // The row click reads the holder's current position, which a removal above it moves; the
        // select handler reads its tag, set at bind time.
        viewHolder.itemView.setTag(position);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent locationPref = new Intent(context, LocationPreferencesActivity.class);
                // Reading the holder's current position keeps the click on the right group after
                // rows above it are removed; 2 selects update mode in the activity.
                locationPref.putExtra("locationPref", locations.get(viewHolder.getAdapterPosition()));
                // 2 = update an existing preference
                locationPref.putExtra("locationPrefAction", 2);
                context.startActivity(locationPref);

            }
        });
        if (listener != null) {
            viewHolder.rbtnSelect.setTag(position);
            // Each bind replaces the listener, so a recycled holder reports the group it currently
            // shows.
            viewHolder.rbtnSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Only checking fires the callback; unchecking is ignored. The reported entity
                    // carries the id and name of the group bound to this row.
                    if (b) {
                        PoiGroup poiGroup = locations.get((int) compoundButton.getTag());
                        NamedEntity location = new NamedEntity(poi.getId(), poi.getName());
                        listener.onLocationSelected(location);
                    }
                }
            });
        } else {
            // The listener is fixed for the adapter's lifetime, so every row takes the same
            // branch.
            viewHolder.rbtnSelect.setVisibility(View.GONE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.location_pref_cell, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Receives the id and name of a row whose radio button was checked.
     */
    public interface OnLocationSelectedListener {

        public void onLocationSelected(NamedEntity location);
    }

    /**
     * Views are bound once, when the holder is created; onBindViewHolder only fills them.
     */
    class ViewHolder
            extends RecyclerView.ViewHolder {


        @BindView(R.id.txtLocationPrefName)
        TextView txtName;

        @BindView(R.id.viewForeGround)
        LinearLayout viewForeGround;

        @BindView(R.id.delete_icon)
        ImageView deleteIcon;

        @BindView(R.id.view_background)
        RelativeLayout viewBackground;

        @BindView(R.id.rbtnLocationSelect)
        RadioButton rbtnSelect;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
