/*
 * A multi-choice dialog for picking session statuses; on OK it passes the ids of the checked rows
 * to the listener. The row list and the flag arrays are static, so choices carry over between
 * dialogs until resetCache clears them, and the constructor rebuilds them whenever filterItems is
 * null. checkedFlags follows the list row by row, and savedCheckedFlags holds the last accepted
 * state, which Cancel restores.
 */
package com.brisazo.professional.UI.Calendar;

import android.app.AlertDialog;
import android.content.Context;

import com.brisazo.professional.R;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import brisazo.model.NamedEntity;

public class CalendarFilterDialog {

    public interface OnFilterAppliedListener {
        void onFilterApplied(JsonArray sessionStatus);
    }

    private Context context;

    private CalendarFilterDialog.OnFilterAppliedListener listener;

    private AlertDialog dialog;

    //This represents the id of the check items
    private static ArrayList<NamedEntity> filterItems;

    /**
     * One flag per row of filterItems, at the same index.
     */
    private static boolean[] checkedFlags;

    //Used for the reset operation
    private static boolean[] savedCheckedFlags;

    protected CalendarFilterDialog(Context context, CalendarFilterDialog.OnFilterAppliedListener listener){

        this.context = context;
        this.listener = listener;

        if(filterItems == null){

            filterItems = new ArrayList<>();
            filterItems.add(new NamedEntity(6L, context.getString(R.string.calendar_filter_closed)));
            filterItems.add(new NamedEntity(2L, context.getString(R.string.calendar_filter_completed)));
            filterItems.add(new NamedEntity(1L, context.getString(R.string.calendar_filter_pending)));
            filterItems.add(new NamedEntity(3L, context.getString(R.string.calendar_filter_upcoming)));
            filterItems.add(new NamedEntity(4L, context.getString(R.string.calendar_filter_no_show_by_patient)));
            filterItems.add(new NamedEntity(5L, context.getString(R.string.calendar_filter_no_show_by_Professional)));

            checkedFlags = new boolean[filterItems.size()];
            savedCheckedFlags = new boolean[filterItems.size()];

        }

    }

    /**
     * Nulls the list and flags so the next constructor rebuilds them, all unchecked, with that
     * context's strings.
     */
    public static void resetCache(){
        filterItems = null;
        checkedFlags = null;
    }

    /**
     * Collects the ids of checked rows in list order, e.g. closed and pending checked give [6, 1];
     * nothing checked gives an empty array.
     */
    private JsonArray buildSelectedStatus(){

        JsonArray result = new JsonArray();

        for(int i=0; i < checkedFlags.length; i++){
            if(checkedFlags[i])
                result.add(filterItems.get(i).getId());
        }

        return result;
    }

    /**
     * Row text comes from each element's toString.
     */
    CharSequence[] toLabels(List<?> stringList) {

        CharSequence[] charSequences = new CharSequence[stringList.size()];

        for (int i = 0; i < stringList.size(); i++) {
            charSequences[i] = stringList.get(i).toString();
        }

        return charSequences;
    }

    public void show(){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // checkedFlags supplies the initial check marks; with no listener here, the flags are
        // updated by the item click listener set below.
        builder.setMultiChoiceItems(toLabels(filterItems), checkedFlags,null);

        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            // Snapshot taken on OK, so a later Cancel can return to it.
            savedCheckedFlags = checkedFlags.clone();
            listener.onFilterApplied(buildSelectedStatus());
        });

        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            // Throws away the toggles made since the last OK.
            checkedFlags = savedCheckedFlags.clone();
            dialog.dismiss();
        });

        //Dummy Button Text to Initiate the Select All Buttons, actual logic is set after the dialog has been built
        builder.setNeutralButton(context.getString(R.string.general_select_all), null);

        dialog = builder.create();

        // Replaces the list's click listener, so each tap flips the matching flag here to keep it
        // in step with the row's check mark.
        dialog.getListView().setOnItemClickListener((parent, view, position, id) -> checkedFlags[position] = !checkedFlags[position]);

        // The neutral button's listener is set once the dialog is shown, replacing the default one
        // that would close it, so Select all leaves the dialog open. Clicking each unchecked row
        // through the list toggles both its check mark and its flag, which leaves every row
        // checked.
        dialog.setOnShowListener(dialogInterface -> dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(view -> {
            for(int i =0; i < checkedFlags.length; i++){
                if(!checkedFlags[i]){
                    dialog.getListView().performItemClick(dialog.getListView(), i, 0);
                }
            }
        }));

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }
}
