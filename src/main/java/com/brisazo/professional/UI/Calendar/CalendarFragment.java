/*
 * Lists the sessions of one date range as a paged list inside a calendar tab. initViews reads the
 * range and status filter from the fragment arguments, prepares the list and requests page 1, and
 * the load-more listener requests each later page. fetchSessions posts the page number, a page
 * size of 20, the range's start and end and the status array; on success it appends the sessions,
 * attaches the adapter on the first reply and advances pageIndex. A server-reported error shows
 * the error view; a failed request does so only on the first page; both are logged.
 */
package com.brisazo.professional.UI.Calendar;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.General.SessionsAdapter;
import com.brisazo.professional.Utils.DateUtils;
import com.calbetra.recyclerextended.OnLoadMoreListener;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import java.util.ArrayList;

import org.json.JSONObject;

import android.support.v4.app.Fragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import brisazo.logging.AppLogger;
import brisazo.model.ApiResponse;
import brisazo.model.Appointment;
import brisazo.model.DateRangeFilter;
import brisazo.model.ListResponse;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import com.google.gson.reflect.TypeToken;

public class CalendarFragment extends Fragment {

    private View rootView;

    private Context context;

    private DateRangeFilter timespan;
    private JsonElement sessionStatus;

    @BindView(R.id.recyclerCalendarSessions)
    RecyclerViewExtended recyclerSessions;

    private SessionsAdapter sessionsAdapter;

    private int pageIndex;

    private void initViews() {

        ButterKnife.bind(this, rootView);

        context = getActivity();
        // Pages are numbered from 1 and advanced only after a successful reply, so the request
        // after a failure repeats the same page.
        pageIndex = 1;

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        recyclerSessions.setupDefaultHandlers();

        OnLoadMoreListener loadMoreListener = () -> {
            fetchSessions();
        };

        // Both arguments come from CalendarPagerAdapter; sessionStatus arrives as the JSON text of
        // the activity's filter array.
        timespan = (DateRangeFilter) getArguments().getSerializable("timespan");
        sessionStatus = ApplicationController.gson.fromJson(getArguments().getString("sessionStatus"), JsonArray.class);

        // Starts empty and is attached to the recycler only when the first reply arrives, so the
        // loading view stays until then.
        sessionsAdapter = new SessionsAdapter(context, new ArrayList<Appointment>(), recyclerSessions, loadMoreListener);
        recyclerSessions.setLayoutManager(layoutManager);

        // Without a range there is nothing to request.
        if(timespan != null){
            recyclerSessions.showLoading();
            fetchSessions();
        }else{
            recyclerSessions.showError();
        }

    }

    private void fetchSessions() {

        Response.Listener<JSONObject> responseListener = response -> {

            ListResponse<Appointment> result = null;

            ApiResponse<ListResponse<Appointment>> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<ListResponse<Appointment>>>(){}.getType());

            // A non-null error field marks a failure reported inside an HTTP reply that otherwise
            // succeeded.
            if(apiResponse.getError() == null){

                result = apiResponse.getData();

                sessionsAdapter.setLoaded();
                if(result.getSessions() != null && result.getSessions().size() > 0) {
                    sessionsAdapter.appendSessions(result.getSessions());
                    // A page with fewer rows than the 20 requested, or with none, ends with
                    // showMessage("") on the adapter.
                    if (result.getSessions().size() < 20)
                        sessionsAdapter.showMessage("");

                }else{
                    if(sessionsAdapter != null && sessionsAdapter.getItemCount() == 1)
                        sessionsAdapter.appendSessions(new ArrayList<>());

                    sessionsAdapter.showMessage("");
                }

                // Attaches the adapter once; later pages only append to it.
                if(recyclerSessions.getAdapter() == null){
                    recyclerSessions.setAdapter(sessionsAdapter);
                }

                pageIndex++;
            }else{
                //API Error
                recyclerSessions.showError();
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "CalendarFragment", "makeRequestForSessions", "API - Server returned Error - " + apiResponse.getError().toString());
            }

        };

        Response.ErrorListener errorListener = error -> {

            // Only a failure on the first page replaces the list with the error view; later
            // failures keep the rows already shown.
            if(pageIndex == 1)
                recyclerSessions.showError();

            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "CalendarFragment", "makeRequestForSessions", "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
        };

        JsonObject data = new JsonObject();
        data.addProperty("pageIndex", pageIndex);
        // Must match the 20 used above to detect a short page.
        data.addProperty("pageSize", 20);
        // Range bounds as built by CalendarActivity, e.g. 00:00 to 23:59 of a day.
        data.addProperty("fromDate", DateUtils.formatDateTime(timespan.getStartDate()));
        data.addProperty("toDate", DateUtils.formatDateTime(timespan.getEndDate()));
        data.add("status", sessionStatus);

        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://clinic-portal.example/API/Get_Schedules.php", data.toString(), responseListener, errorListener);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.calendar_fragment, container, false);

        initViews();

        return rootView;
    }
}
