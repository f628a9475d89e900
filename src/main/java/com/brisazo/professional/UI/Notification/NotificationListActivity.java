/*
 * Screen that lists notifications ten per page, with pull-to-refresh and loading more on scroll.
 * onCreate binds the views and calls resetList, which creates a new adapter for page 1 and calls
 * fetchNotifications to post pageIndex and pageSize. The adapter is attached to the recycler only
 * after the first successful page. After that, the adapter calls onLoadMore to advance pageIndex
 * and fetch the next page. pageIndex and adapter are shared with the reply callbacks, which ignore
 * replies meant for an adapter that a refresh has already replaced.
 */
package com.brisazo.professional.UI.Notification;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.RelativeLayout;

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
import brisazo.logging.AppLogger;
import brisazo.model.ApiResponse;
import brisazo.model.ListResponse;
import brisazo.model.Notification;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import com.google.gson.reflect.TypeToken;

public class NotificationListActivity extends AppCompatActivity implements OnLoadMoreListener {

    private Context context;
    private NotificationAdapter adapter;
    /**
     * One-based number of the most recently requested page.
     */
    private int pageIndex;

    @BindView(R.id.recyclerNotifications) RecyclerViewExtended recyclerNotifications;
    @BindView(R.id.refreshNotification) SwipeRefreshLayout refreshNotification;
    @BindView(R.id.lytParent) RelativeLayout lytParent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_list_activity);

        context = this;
        ButterKnife.bind(this);

        recyclerNotifications.setupViews(null, lytParent);
        recyclerNotifications.setLayoutManager(new LinearLayoutManager(this));
        // The swipe indicator is turned off at once, because resetList shows the recycler's own
        // loading view instead.
        refreshNotification.setOnRefreshListener(() -> {
            resetList();
            refreshNotification.setRefreshing(false);
        });
        resetList();
    }


    private void resetList() {
        pageIndex = 1;
        // The old adapter is detached and the loading view stays up until the first page of the
        // new adapter arrives and is attached.
        recyclerNotifications.setAdapter(null);
        recyclerNotifications.showLoading();
        // The activity passes itself as the load-more listener, so the adapter's scroll trigger
        // calls onLoadMore.
        adapter = new NotificationAdapter(context, recyclerNotifications, this);
        fetchNotifications();
    }


    private void fetchNotifications() {
        // a reply to a list that a refresh has since replaced is dropped
        NotificationAdapter requestAdapter = adapter;
        Response.Listener<JSONObject> onSuccess = response -> {
            if (requestAdapter != adapter)
                return;
            ApiResponse<ListResponse<Notification>> result = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<ListResponse<Notification>>>() {
            }.getType());
            if (result.getError() == null) {
                ArrayList<Notification> list = result.getData().getSessions();
                // setLoaded ends the base adapter's loading state before any rows are added.
                adapter.setLoaded();
                // For example, page 1 returns 10 rows and scrolling requests page 2; if page 2
                // returns 4 rows, they are appended and 4 < 10 ends paging.
                if (list.size() > 0) {
                    adapter.appendNotifications(list);
                    // a page shorter than the page size means there is nothing more to load
                    if (list.size() < 10)
                        adapter.showMessage("");
                } else {
                    if (adapter != null && adapter.getItemCount() == 1)
                        adapter.appendNotifications(new ArrayList<>());
                    adapter.showMessage("");
                }
                // Attaching happens only after the first successful reply, so later pages find the
                // adapter already attached.
                if (recyclerNotifications.getAdapter() == null)
                    recyclerNotifications.setAdapter(adapter);
            } else {
                // Only a failing first page replaces the list with the error view. A failing later
                // page leaves loaded rows visible, and is asked for again.
                if (pageIndex == 1)
                    recyclerNotifications.showError();
                else
                    retryPage();
                String errMsg = result.getError().toString();
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "NotificationListActivity", "makeRequestForNotification", "API - Server returned Error - " + errMsg);
            }
            refreshNotification.setRefreshing(false);
        };

        Response.ErrorListener onFailure = error -> {
            if (requestAdapter != adapter)
                return;
            refreshNotification.setRefreshing(false);
            if (pageIndex == 1)
                recyclerNotifications.showError();
            else
                retryPage();
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "NotificationListActivity", "makeRequestForNotification", "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
        };

        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("pageIndex", pageIndex);
        // The page size must stay equal to the 10 that the success handler compares against, or
        // paging ends early or never ends.
        requestParams.addProperty("pageSize", 10);
        String requestBody = requestParams.toString();
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://backend.example/API/Get_all_notification.php", requestBody, onSuccess, onFailure);
    }


    @Override
    public void onLoadMore() {
        // Advanced before the request; a failed page steps it back.
        pageIndex = pageIndex + 1;
        fetchNotifications();
    }

    /** Removes the loader of a failed later page and steps back, so that page is asked for again. */
    private void retryPage() {
        pageIndex = pageIndex - 1;
        adapter.setLoaded();
    }

}
