/*
 * Recycler adapter for a list of Leave items, built on RecyclerViewExtended.LoadMoreAdapter, which
 * supplies the item and footer view types. Item rows inflate the leave cell layout and footer rows
 * inflate a loader layout. Footer binding is handed to the base class.
 */
package com.brisazo.professional.UI.Profile;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisazo.professional.R;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import java.util.ArrayList;

import brisazo.model.Leave;

public class LeavesAdapter extends RecyclerViewExtended.LoadMoreAdapter<RecyclerView.ViewHolder> {

  private ArrayList<Leave> items;

  class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.txtProfileAvailabilityLeaveDate)
    TextView txtLeaveDates;

    ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  protected LeavesAdapter(RecyclerViewExtended recyclerView, ArrayList<Leave> items) {
    // The item count handed to the base class is taken from the list at construction time.
    super(recyclerView, items.size(), null);
    this.items = items;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == VIEW_TYPE_ITEM) {
      View v =
          LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_availabilty_leave_cell, parent, false);
      return new ViewHolder(v);
    } else if (viewType == VIEW_TYPE_FOOTER) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_loader, parent, false);
      return new LoaderViewHolder(v);
    }
    // Any view type other than item or footer yields null.
    return null;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // This checks the holder's class rather than the view type. LoaderViewHolder is a
    // FooterViewHolder, so footers reach the second branch.
    if (holder instanceof ViewHolder) {
      LeavesAdapter.ViewHolder viewHolder = (LeavesAdapter.ViewHolder) holder;
      Leave leave = items.get(position);

    } else if (holder instanceof RecyclerViewExtended.LoadMoreAdapter.FooterViewHolder) {
      super.bindFooter(holder);
    }
  }

  public static class LoaderViewHolder extends RecyclerViewExtended.LoadMoreAdapter.FooterViewHolder {
    LoaderViewHolder(View itemView) {
      super(itemView);
    }
  }
}
