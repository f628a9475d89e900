/*
 * Shows leaves as a paged list and leads to the apply screen. Each resume throws away the list and
 * the adapter, goes back to page 1 and requests it. The adapter calls onLoadMore as the user nears
 * the end, and that requests the next page through the same method. pageIndex moves on only after
 * a successful page, so a failed page is requested again. The adapter is attached to the view only
 * once the first page arrives; until then the view shows its loading or error state.
 */
package com.brisazo.professional.UI.Leaves;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.calbetra.recyclerextended.OnLoadMoreListener;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import java.util.ArrayList;

import org.json.JSONObject;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import brisazo.model.ApiResponse;
import brisazo.model.Leave;
import brisazo.model.ListResponse;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import brisazo.logging.AppLogger;

public class LeavesActivity extends AppCompatActivity implements OnLoadMoreListener {

    @BindView(R.id.recExtLeaves)
    RecyclerViewExtended recLeaves;
    @BindView(R.id.fabLeaveApply)
    FloatingActionButton fabLeaveApply;
    @BindView(R.id.progressLeaves)
    ProgressBar progressLeaves;

    private Context context;
    /**
     * Replaced on every resume; a pending reply compares this against the adapter it captured to
     * find out whether it is stale.
     */
    private LeavesAdapter adapter;
    /**
     * After a reply this holds only the latest page; the adapter appends every page to the list it
     * was built with in onResume.
     */
    private ArrayList<Leave> leaves;
    /**
     * One-based number of the next page to request.
     */
    private int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaves_activity);
        ButterKnife.bind(this);
        context = this;

        fabLeaveApply.setOnClickListener(v -> {
            Intent intApply = new Intent(this, LeaveApplyActivity.class);
            startActivity(intApply);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume means that a leave just applied for shows up on return from
        // the apply screen.
        leaves = new ArrayList<>();
        pageIndex = 1;
        // Detaching the old adapter keeps the view in its loading state until the fresh first page
        // arrives.
        recLeaves.setAdapter(null);
        recLeaves.setLayoutManager(new LinearLayoutManager(context));
        recLeaves.setupDefaultHandlers();
        adapter = new LeavesAdapter(context, leaves, recLeaves, this, progressLeaves);
        recLeaves.showLoading();
        loadLeaves();
    }

    @Override
    public void onLoadMore() {
        loadLeaves();
    }

    private void loadLeaves() {
        // a reply to a list that a resume has since replaced is dropped
        LeavesAdapter requestAdapter = adapter;
        Response.Listener<JSONObject> responseListener = response -> {
            if (requestAdapter != adapter) {
                return;
            }

            ApiResponse<ListResponse<Leave>> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken
                    <ApiResponse<ListResponse<Leave>>>() {
            }.getType());

            if (apiResponse.getError() == null) {
                leaves = apiResponse.getData().getSessions();
                adapter.setLoaded();
                if (leaves.size() > 0) {
                    adapter.addLeaves(leaves);
                    // A page shorter than the page size of 10 is the last one, and showMessage("")
                    // stops further loading. For example, 23 leaves come as pages of 10, 10 and 3,
                    // and the third page shows the message.
                    if (leaves.size() < 10) {
                        adapter.showMessage("");
                    }
                } else {
                    // On an empty page, if the adapter reports exactly one item, an empty add
                    // resets its count to the size of the list before the message is shown.
                    if (adapter != null) {
                        if (adapter.getItemCount() == 1) {
                            adapter.addLeaves(new ArrayList<>());
                        }
                    }
                    adapter.showMessage("");
                }

                // The adapter is attached only after the first successful page, so later pages
                // leave the view as it is.
                if (recLeaves.getAdapter() == null) {
                    recLeaves.setAdapter(adapter);
                }

                pageIndex++;
            } else {
                // Only a failure on the first page replaces the list with the error state; later
                // failures keep the rows already shown, and the page is asked for again.
                if (pageIndex == 1) {
                    recLeaves.showError();
                } else {
                    adapter.setLoaded();
                }
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LeaveApplyActivity", "makeRequestOfGetLeaves",
                        "API - Server returned Error - " + apiResponse.getError().toString());
            }
        };

        // Follows the same rules as a server error, and also shows Volley's error message.
        Response.ErrorListener responseErrorListener = error -> {
            if (requestAdapter != adapter) {
                return;
            }
            if (pageIndex == 1) {
                recLeaves.showError();
            } else {
                adapter.setLoaded();
            }
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "LeaveApplyActivity", "makeRequestOfGetLeaves",
                    "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
        };

        JsonObject parameters = new JsonObject();
        parameters.addProperty("pageIndex", pageIndex);
        // This must match the 10 that the reply handler uses to spot the last page.
        parameters.addProperty("pageSize", 10);

        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST,
                "https://backend.example/API/Professional_get_leave.php", parameters.toString
                (), responseListener, responseErrorListener);
    }
}
