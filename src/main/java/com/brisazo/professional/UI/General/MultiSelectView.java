/*
 * A text view that works as a multi-choice picker. setItems supplies the items and a starting
 * checked state, and each click builds a fresh AlertDialog whose RecyclerView lists the items as
 * checkable rows. Two boolean arrays hold the state: selectedState holds the toggles being edited,
 * and originalState holds the last confirmed baseline. OK promotes the edits to the baseline,
 * while Cancel restores it. The view doesn't change its own text on confirm; callers call
 * updateText to show the comma-joined selection. setItems must run before any click or text call,
 * because every path reads items and both arrays.
 */
package com.brisazo.professional.UI.General;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.brisazo.professional.R;

import java.util.List;

public class MultiSelectView extends AppCompatTextView {
    private List<?> items;
    /**
     * Indexed by item position. Its length must be at least items.size(), because the text builder
     * and the adapter read it by index.
     */
    private boolean[] selectedState;
    private boolean[] originalState;
    private OnSelectionListener listener;

    public MultiSelectView(Context context) {
        super(context);
    }

    public MultiSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A new dialog and adapter are built on every open. The adapter reads the outer selectedState
     * field at bind time, so it shows whichever array that field holds after the last confirm or
     * cancel.
     */
    private Dialog createDialog(Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        RelativeLayout layout = new RelativeLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        MultiSelectAdapter adapter = new MultiSelectAdapter(context);
        recyclerView.setAdapter(adapter);

        layout.addView(recyclerView);

        builder.setView(layout);

        builder.setPositiveButton(R.string.dialog_ok, (DialogInterface dialogInterface, int i) -> {
            // Confirming makes the current selection the new baseline, and clone keeps later
            // toggles from reaching it, or the listener's copy.
            originalState = selectedState.clone();
            listener.onSelectionConfirmed(selectedState.clone());
        });

        // Cancel, Back and a tap outside throw away the toggles by restoring a fresh copy of the
        // baseline.
        builder.setNegativeButton(R.string.dialog_cancel,
                (DialogInterface dialogInterface, int i) -> selectedState = originalState.clone());
        builder.setOnCancelListener(dialogInterface -> selectedState = originalState.clone());

        builder.setNeutralButton(R.string.dialog_select_all, null);

        final AlertDialog dialog = builder.create();

        // The neutral button's listener is replaced after showing so that "select all" keeps the dialog open
        dialog.setOnShowListener(dialogInterface -> dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(view -> {
            // Select all sets every entry and rebinds the rows so their checkmarks match. The
            // change only becomes the baseline if OK is pressed.
            for (int j = 0; j < selectedState.length; j++) {
                selectedState[j] = true;
            }
            adapter.notifyDataSetChanged();
        }));

        return dialog;
    }

    public void updateText() {
        setText(getSpinnerText());
    }

    public void setItems(List<?> itemsList, boolean[] initialState, OnSelectionListener listener) {
        items = itemsList;
        // Both arrays are separate copies of initialState, so toggles never change the caller's
        // array and the two fields never share one array.
        selectedState = initialState.clone();
        originalState = initialState.clone();
        this.listener = listener;

        // The text starts empty even when some items are initially selected; updateText must be
        // called to show them.
        setText("");

        // With an empty list no click listener is attached here, so this method doesn't make the
        // view clickable.
        if (!items.isEmpty()) {
            setOnClickListener(view -> performClick());
        }
    }

    public String getSpinnerText() {
        // Joins the selected items' toString values with ", " and drops the trailing separator.
        // For example, items A, B, C with state true, false, true build "A, C, " and return "A,
        // C". With nothing selected it returns the empty string.
        String currentSelectedItems = "";
        for (int i = 0; i < items.size(); i++)
            if (selectedState[i]) currentSelectedItems += items.get(i).toString() + ", ";

        return !TextUtils.isEmpty(currentSelectedItems) ?
                currentSelectedItems.substring(0, currentSelectedItems.length() - 2) : currentSelectedItems;
    }

    @Override
    public boolean performClick() {
        // Each click opens a new dialog built from the current state and returns true to report
        // the click as handled.
        Dialog dialog = createDialog(getContext());
        dialog.show();
        return true;
    }

    class MultiSelectAdapter extends RecyclerView.Adapter {
        private Context context;

        public MultiSelectAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItem(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((CheckedViewHolder) holder, position);
        }

        public CheckedViewHolder inflateItem(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            int layout = android.R.layout.select_dialog_multichoice;
            View convertView = layoutInflater.inflate(layout, parent, false);

            return new CheckedViewHolder(convertView);
        }

        public void bindItem(CheckedViewHolder holder, int position) {
            holder.checkedText.setText(items.get(position).toString());
            if (selectedState[position]) holder.checkedText.setChecked(true);
            else holder.checkedText.setChecked(false);

            holder.checkedText.setTag(position);
            // The row toggles both its own checkmark and the shared state, which keeps them in
            // step. The captured position comes from this bind and is replaced when the row is
            // rebound.
            holder.checkedText.setOnClickListener(view -> {
                ((CheckedTextView) view).toggle();
                selectedState[position] = !selectedState[position];
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class CheckedViewHolder extends RecyclerView.ViewHolder {
            CheckedTextView checkedText;

            public CheckedViewHolder(View itemView) {
                super(itemView);
                checkedText = itemView.findViewById(android.R.id.text1);
            }
        }
    }

    public interface OnSelectionListener {
        void onSelectionConfirmed(boolean[] selectedItems);
    }
}
