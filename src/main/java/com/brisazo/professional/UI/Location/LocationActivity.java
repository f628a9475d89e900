/*
 * Lists the user's location preferences, loaded from a backend as PoiGroup entries. A left swipe
 * on a row asks for confirmation and then deletes that entry; a floating button opens
 * LocationPreferencesActivity to add a new one. onResume reloads the list each time, so an entry
 * added on that screen shows up on return; each load builds a new adapter and, in the normal mode,
 * a new swipe helper. When the activity is started with requestCode 123, a tap on an item sends it
 * back as the extra "locationPref" with result code 12 and the activity finishes, and no
 * swipe-to-delete is installed. A delete removes the row on success and redraws it back into place
 * on any failure, with the progress bar shown for as long as the request runs.
 */
package com.brisazo.professional.UI.Location;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.General.DialogUtils;
import com.brisazo.professional.Utils.LoaderHelper;
import com.brisazo.professional.Utils.SnackbarUtils;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import java.util.ArrayList;

import org.json.JSONObject;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import brisazo.logging.AppLogger;
import brisazo.model.ApiResponse;
import brisazo.model.PoiGroup;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import android.support.v7.widget.helper.ItemTouchHelper;

public class LocationActivity extends AppCompatActivity {

    @BindView(R.id.recyclerLocationPreferences)
    RecyclerViewExtended recyclerLocationPreferences;
    @BindView(R.id.fabLocationPrefAdd)
    FloatingActionButton fabAdd;
    @BindView(R.id.rlytParent)
    RelativeLayout rlytParent;
    @BindView(R.id.progressLocation)
    ProgressBar progressLocation;

    private LocationPreferencesAdapter adapter;
    /** The swipe-to-delete helper on the list; a list shown again gets it anew. */
    private ItemTouchHelper touchHelper;
    private Context context;
    /**
     * Read from the starting intent in onCreate, with 0 when the extra is absent; only the value
     * 123 switches the list into pick mode.
     */
    private int requestCode = 0;
    /**
     * True from showProgress until hideProgress.
     */
    private boolean loading = false;

    private void loadLocationPreferences() {
        // The list shows its loading state until one of the two listeners below replaces it with
        // data or an error.
        recyclerLocationPreferences.showLoading();

        Response.Listener<JSONObject> successListener = response -> {
            // The anonymous TypeToken keeps the generic type ApiResponse<ArrayList<PoiGroup>>, so
            // Gson builds PoiGroup items and not plain maps.
            ApiResponse<ArrayList<PoiGroup>> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<ArrayList<PoiGroup>>>(){}.getType());

            if (apiResponse.getError() != null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LocationActivity", "makeRequestForLocationPreferences", apiResponse.getError().toString());
                recyclerLocationPreferences.showError();
            } else {
                // Missing data is treated as an empty list, so the adapter and the swipe helper
                // are still set up.
                if (apiResponse.getData() != null) {
                    showLocationPreferences(apiResponse.getData());
                } else {
                    showLocationPreferences(new ArrayList<>());
                }
            }
        };

        Response.ErrorListener errorListener = error -> {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LocationActivity", "makeRequestForLocationPreferences", error.getMessage(), error.getStackTrace());
            VolleyErrorHandler.getVolleyErrorMessage(context, error);

            recyclerLocationPreferences.showError();
        };

        // A GET with no body; the listeners run on the main thread, as Volley delivers them there.
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.GET, "https://backend.example/API/Get_location_prefrence.php", null, successListener, errorListener);
    }

    private void deleteLocationPreference(int position) {
        // position is the adapter index taken at swipe time, and both listeners use it again when
        // the reply arrives.
        Response.Listener<JSONObject> successListener = response -> {
            ApiResponse<JsonElement> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<JsonElement>>() {
            }.getType());

            if (apiResponse.getError() == null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LocationActivity", "makeRequestForDeletingLocationPrefernce", "API Success ");

                SnackbarUtils.showSnackbar(context, rlytParent, getString(R.string.location_delete_success));
                // The row leaves the list only after the server confirms the delete.
                adapter.removeItem(position);
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LocationActivity", "makeRequestForDeletingLocationPrefernce", "API - Server returned Error - " + apiResponse.getError().toString());

                // Rebinding every row brings the swiped row back into place, since nothing was
                // removed.
                adapter.notifyDataSetChanged();

                // Code 1 and code 2 show fixed strings from the app's resources; any other code
                // shows the message text sent by the server.
                switch (apiResponse.getError().getCode()) {
                    case 1:
                        SnackbarUtils.showSnackbar(context, rlytParent, getString(R.string.location_not_exist));
                        break;
                    case 2:
                        SnackbarUtils.showSnackbar(context, rlytParent, getString(R.string.location_delete_error_being_used));
                        break;
                    default:
                        SnackbarUtils.showSnackbar(context, rlytParent, apiResponse.getError().getMessage());
                        break;
                }
            }

            // Runs on both branches, so the progress bar is hidden whatever the server answered.
            hideProgress();
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();

                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LocationActivity", "makeRequestForDeletingLocationPrefernce", "API Error");

                VolleyErrorHandler.getVolleyErrorMessage(context, error);
                // As on a server error, the swiped row is redrawn in place because the request
                // failed.
                adapter.notifyDataSetChanged();
            }
        };

        // Shown before the request is sent; each listener hides it again.
        showProgress();

        JsonObject params = new JsonObject();
        // The body is the JSON object {"id": ...}, with the id of the row at position.
        params.addProperty("id", adapter.getLocationId(position));

        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://backend.example/API/Delete_location_prefrence.php", params.toString(), successListener, errorListener);
    }

    private void showLocationPreferences(ArrayList<PoiGroup> list) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        if(requestCode!=123){
            adapter = new LocationPreferencesAdapter(context, list);
        }else{
            // In pick mode, a tap on an item hands its value back to the caller instead of opening
            // anything.
            adapter = new LocationPreferencesAdapter(context, list, value -> {
                Intent intent = new Intent();
                intent.putExtra("locationPref", value);
                // Result code 12 with the chosen value; leaving by the back or home button instead
                // finishes without setResult, so the caller gets the default canceled result.
                setResult(12,intent);
                finish();
            });
        }
        recyclerLocationPreferences.setLayoutManager(layoutManager);
        // Replaces any earlier adapter, so each reload starts from a fresh one.
        recyclerLocationPreferences.setAdapter(adapter);

        if(requestCode != 123){
            // no drag directions, swipe to the left
            ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                @Override
                public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    // action state 1: swiping
                    if (actionState == 1) {
                        // Only the row's foreground layout follows the finger while swiping, so
                        // whatever lies behind it in the row layout shows through.
                        LinearLayout viewForeGround = ((LocationPreferencesAdapter.ViewHolder) viewHolder).viewForeGround;
                        getDefaultUIUtil().onDraw(c, recyclerView, viewForeGround, dX, dY, actionState, isCurrentlyActive);
                    } else {
                        // In other states the row is drawn at a quarter of the offset; for
                        // example, a dX of -400 is drawn at -100.
                        super.onChildDraw(c, recyclerView, viewHolder, dX / 4, dY, actionState, isCurrentlyActive);
                    }
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    // Only the direction value 4 leads to the confirm dialog; any other direction
                    // returns without acting.
                    if (direction == 4) {
                        try {
                            // The position is read now, before the dialog, and both buttons use
                            // it.
                            final int position = viewHolder.getAdapterPosition();

                            DialogUtils.showTwoButtonAlert(context,
                                    getString(R.string.delete_alert_label, getString(R.string.location_preferences_title)),
                                    getString(R.string.delete_alert_message, getString(R.string.location_preferences_delete_placeholder)),
                                    getString(R.string.dialog_yes_label),
                                    getString(R.string.dialog_no_label),
                                    (dialogInterface, which) -> {
                                        deleteLocationPreference(position);
                                    }, (dialogInterface, which) -> {
                                        // "No" rebinds the row, which puts the swiped foreground
                                        // back in place.
                                        adapter.notifyItemChanged(position);
                                    });
                        } catch (Exception e) {
                            // Logged and dropped, so a failure to show the dialog does not crash
                            // the activity.
                            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LocationActivity", "OnSwiped", e.getMessage(), e.getStackTrace());
                        }
                    }
                }

                @Override
                public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    if (actionState == 1) {
                        LinearLayout viewForeGround = ((LocationPreferencesAdapter.ViewHolder) viewHolder).viewForeGround;
                        // Unlike onChildDraw, this passes a quarter of dX even while swiping.
                        getDefaultUIUtil().onDrawOver(c, recyclerView, viewForeGround, dX / 4, dY, actionState, isCurrentlyActive);
                    } else {
                        super.onChildDrawOver(c, recyclerView, viewHolder, dX / 4, dY, actionState, isCurrentlyActive);
                    }
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    int fromPosition = viewHolder.getAdapterPosition();
                    int toPosition = target.getAdapterPosition();

                    // Only notifies the adapter of a move; the underlying list is not reordered.
                    adapter.notifyItemMoved(fromPosition, toPosition);

                    return true;
                }

                @Override
                public int convertToAbsoluteDirection(int flags, int layoutDirection) {
                    return super.convertToAbsoluteDirection(flags, layoutDirection);
                }

                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    LinearLayout viewForeGround = ((LocationPreferencesAdapter.ViewHolder) viewHolder).viewForeGround;
                    // Resets the foreground's translation once a swipe ends or is canceled, so a
                    // restored row is drawn without any offset.
                    getDefaultUIUtil().clearView(viewForeGround);
                }
            };

            // Because every reload reaches this point, the old helper is detached first; otherwise
            // two helpers would handle swipes on the same list.
            if (touchHelper != null)
                touchHelper.attachToRecyclerView(null);
            touchHelper = new ItemTouchHelper(swipeCallback);
            touchHelper.attachToRecyclerView(recyclerLocationPreferences);
        }
    }

    private void showProgress() {
        loading = true;
        // Hides the soft keyboard as well as showing the bar.
        LoaderHelper.hideKeyboard(LocationActivity.this);
        progressLocation.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        loading = false;

        progressLocation.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Bound after setContentView, because the views are looked up in the layout that call
        // inflates.
        ButterKnife.bind(this);
        context = this;
        // Must be read before the first load in onResume, because showLocationPreferences branches
        // on it.
        requestCode = getIntent().getIntExtra("requestCode",0);
        recyclerLocationPreferences.setupDefaultHandlers();
        fabAdd.setOnClickListener(v -> {
            Intent intent = new Intent(context, LocationPreferencesActivity.class);
            intent.putExtra("locationPrefAction", 1);
            // Started without asking for a result; the new entry appears through the reload in
            // onResume.
            context.startActivity(intent);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start and again after every return, so the list always shows the
        // latest server data.
        loadLocationPreferences();
    }
}
