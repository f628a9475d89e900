/*
 * Turns a growing list of transactions into RecyclerView rows that expand and collapse.
 * addTransactions appends transactions and extends the header and footer position lists.
 * getItemViewType and onBindViewHolder read those lists to map each row back to its transaction
 * and event. The header and footer click listeners toggle expandedPosition and rebind every row.
 * Event rows of collapsed transactions are bound with zero height rather than removed, so row
 * positions do not change when a transaction expands.
 */
package com.brisazo.professional.UI.Payment.PaymentHistory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisazo.professional.R;
import com.brisazo.professional.Utils.DateUtils;
import com.calbetra.recyclerextended.OnLoadMoreListener;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import java.util.ArrayList;
import java.util.List;

import brisazo.model.Transaction;

/**
 * Flattens transactions into rows: one header, one row per event, then one footer for each
 * transaction. One loader row sits at position rowCount.
 */
public class PaymentHistoryAdapterNew extends RecyclerViewExtended.LoadMoreAdapter<RecyclerView.ViewHolder> {


    private Context context;
    private ArrayList<Transaction> transactions;
    /**
     * Absolute row index of each transaction's header, in transaction order; it stays ascending
     * because computeItemPositions only appends the growing rowCount.
     */
    private ArrayList<Integer> headerPositions;
    /**
     * Row index of each transaction's footer, parallel to headerPositions.
     */
    private ArrayList<Integer> footerPositions;
    /**
     * Number of transaction rows so far, which is also the position of the loader row right after
     * the last footer.
     */
    private int rowCount = 0;

    private int expandedPosition = -1;   //Stores the index of the currently expanded transaction - Only 1 item is allowed to be in expanded state

    public PaymentHistoryAdapterNew(Context context, RecyclerViewExtended recyclerView, OnLoadMoreListener onLoadMoreListener) {
        super(recyclerView, 0, onLoadMoreListener);
        this.context = context;
        transactions = new ArrayList<>();
        headerPositions = new ArrayList<>();
        footerPositions = new ArrayList<>();

        super.setItemCount(rowCount);
    }

    // Each transaction occupies a header row, one row per event and a footer row
    public int computeItemPositions(int fromIndex) {
        // Worked example from an empty adapter: transactions with 2 and 1 events give header 0,
        // events 1 and 2, footer 3, then header 4, event 5, footer 6, leaving rowCount 7 as the
        // loader position. fromIndex must be the first transaction not yet counted, or its
        // positions are added twice.
        for (int i = fromIndex; i < transactions.size(); i++) {
            headerPositions.add(rowCount);
            rowCount += 1 + 1 + (transactions.get(i).getEvents().size());
            footerPositions.add(rowCount - 1);
        }
        return rowCount;
    }

    public void addTransactions(List<Transaction> list) {
        // previousSize marks the first new transaction, so only the appended ones get positions.
        int previousSize = transactions.size();
        transactions.addAll(list);
        super.setItemCount(computeItemPositions(previousSize));
    }

    // 1 = header, 2 = event, 3 = loader, 4 = footer
    @Override
    public int getItemViewType(int position) {
        // Each lookup is a linear scan of a position list, and any row that is not a header, a
        // footer or the loader position is an event row.
        return (headerPositions.contains(position)) ? 1 : (footerPositions.contains(position)) ? 4 : (position == rowCount) ? 3 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // Finds the owning transaction as the last header before position. With headers at 0
            // and 4, position 5 passes both and keeps the default 1, while position 2 stops at
            // header 4 and gives 0.
            int parentIndex = headerPositions.size() - 1;
            for (int i = 0; i < headerPositions.size(); i++) {
                if (position < headerPositions.get(i)) {
                    parentIndex = i - 1;
                    break;
                }
            }

            // Events of collapsed transactions are hidden by giving them zero height
            if (parentIndex != expandedPosition) {
                // A collapsed event row is still bound but gets no new text; the zero height hides
                // whatever it showed before.
                holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            } else {
                holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                Transaction transaction = transactions.get(parentIndex);
                // Offset within the transaction's events: position 2 under header 0 gives index 1,
                // the second event.
                int itemIndex = position - (headerPositions.get(parentIndex) + 1);
                ((ViewHolder) holder).txtPatientName.setText(transaction.getEvents().get(itemIndex).getPatientName());
                ((ViewHolder) holder).txtServiceName.setText(transaction.getEvents().get(itemIndex).getService() + " (" + transaction.getEvents().get(itemIndex).getSubService() + ")");
                ((ViewHolder) holder).txtAmount.setText("₹ " + transaction.getEvents().get(itemIndex).getAmount());
                ((ViewHolder) holder).txtEventDate.setText(DateUtils.formatTime12Hour(transaction.getEvents().get(itemIndex).getStartDateTime()) + " to " + DateUtils.formatTime12Hour(transaction.getEvents().get(itemIndex).getEndDateTime()));
            }
        } else if (holder instanceof HeaderHolder) {
            // Header and footer rows find their transaction by exact match in the position lists.
            int parentIndex = headerPositions.indexOf(position);
            Transaction transaction = transactions.get(parentIndex);
            ((HeaderHolder) holder).txtTransId.setText("" + transaction.getTransactionId());
            ((HeaderHolder) holder).txtTransDate.setText(DateUtils.formatDateTime12Hour(transaction.getTransactionDateTime()));
            // The tag carries the transaction index to HeaderHolder's click listener, which reads
            // it back as an int.
            holder.itemView.setTag(parentIndex);
        } else if (holder instanceof FooterHolder) {
            int parentIndex = footerPositions.indexOf(position);
            Transaction transaction = transactions.get(parentIndex);
            ((FooterHolder) holder).txtTransAmt.setText("₹ " + transaction.getTransactionAmount());
            // FooterHolder's click listener reads this tag to know which transaction to toggle.
            holder.itemView.setTag(parentIndex);
        } else if (holder instanceof RecyclerViewExtended.LoadMoreAdapter.FooterViewHolder) {
            // The loader row is bound by the base class.
            super.bindFooter(holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the four types returned by getItemViewType are expected, and any other type leaves
        // holder null.
        RecyclerView.ViewHolder holder = null;
        View v;
        if (viewType == 2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_history_event_cell, parent, false);
            holder = new ViewHolder(v);
        } else if (viewType == 3) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_loader, parent, false);
            holder = new RecyclerViewExtended.LoadMoreAdapter.FooterViewHolder(v);
        } else if (viewType == 4) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_history_footer, parent, false);
            holder = new FooterHolder(v);
        } else if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_history_header, parent, false);
            holder = new HeaderHolder(v);
        }

        return holder;
    }


    /**
     * Event row; ButterKnife.bind fills its fields through the matching binding class.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtPatientName)
        TextView txtPatientName;
        @BindView(R.id.txtServiceName)
        TextView txtServiceName;
        @BindView(R.id.txtAmount)
        TextView txtAmount;
        @BindView(R.id.txtEventDate)
        TextView txtEventDate;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class FooterHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtTransAmt)
        TextView txtTransAmt;

        public FooterHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int parentPosition = (int) itemView.getTag();
                    // Clicking the expanded transaction collapses it, and clicking another moves
                    // the expansion there, so at most one transaction is open.
                    if (expandedPosition == parentPosition)
                        expandedPosition = -1;
                    else
                        expandedPosition = parentPosition;

                    // A full rebind is needed because the height of every event row depends on
                    // expandedPosition.
                    notifyDataSetChanged();
                }
            });
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.lytHistoryHeader)
        RelativeLayout lytHistoryHeader;
        @BindView(R.id.txtTransId)
        TextView txtTransId;
        @BindView(R.id.txtTransDate)
        TextView txtTransDate;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same toggle as the footer, so tapping either end of a transaction opens or
                    // closes it.
                    int parentPosition = (int) itemView.getTag();
                    if (expandedPosition == parentPosition)
                        expandedPosition = -1;
                    else
                        expandedPosition = parentPosition;

                    notifyDataSetChanged();
                }
            });
        }
    }
}
