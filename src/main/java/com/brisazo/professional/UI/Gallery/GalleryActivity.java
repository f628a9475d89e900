/*
 * Shows a session's media in a three-column grid grouped by day. onCreate binds the views, reads
 * the Session passed under "session", and posts its appointment ID to the media endpoint. The
 * success callback parses the reply into per-day media lists, and buildGallery then lays them out
 * with full-width day headers and scrolls to the current day. The progress bar is hidden whichever
 * way the request ends.
 */
package com.brisazo.professional.UI.Gallery;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import java.util.ArrayList;

import org.json.JSONObject;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import brisazo.logging.AppLogger;
import brisazo.model.ApiResponse;
import brisazo.model.DayMedia;
import brisazo.model.Session;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;

public class GalleryActivity extends AppCompatActivity {

    private Context context;

    @BindView(R.id.recExtGallery)
    RecyclerViewExtended recGallery;
    @BindView(R.id.progressGallery)
    ProgressBar progressGallery;

    /**
     * Per-day media from the server, replaced wholesale on a successful reply and read by
     * buildGallery and the adapter.
     */
    private ArrayList<DayMedia> galleryItems;
    private Session session;

    private void loadGalleryData() {


        Response.Listener<JSONObject> response = json -> {

            progressGallery.setVisibility(View.GONE);

            // The anonymous TypeToken keeps the generic type, so Gson builds DayMedia objects
            // instead of untyped maps.
            ApiResponse<ArrayList<DayMedia>> galleryData = ApplicationController.gson.fromJson(json.toString(), new TypeToken<ApiResponse<ArrayList<DayMedia>>>() {
            }.getType());

            // Only a null error counts as success; otherwise galleryItems stays the empty list
            // from onCreate and no adapter is attached.
            if (galleryData.getError() == null) {

                galleryItems = galleryData.getData();

                buildGallery();

            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "GalleryActivity", "getGalleryData", "API - Server returned Error - " + galleryData.getError().toString());
            }

        };

        Response.ErrorListener error = volleyError -> {

            progressGallery.setVisibility(View.GONE);

            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "GalleryActivity", "getGalleryData", "API Error");

            VolleyErrorHandler.getVolleyErrorMessage(context, volleyError);

        };

        JsonObject params = new JsonObject();

        // The server identifies the session by its appointment ID here, not by its session index.
        params.addProperty("sessionId", session.getAppointmentId());

        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://app-server.example/API/Get_professional_media.php", params.toString(), response, error);

    }

    private void buildGallery() {

        // Each day takes one header row followed by its media cells
        ArrayList<Integer> headerPositions = new ArrayList<>();
        int gallerySize = 0;
        int currentDayHeaderPostion = 0;

        // Headers sit at running offsets: days holding 2 and 4 items put headers at 0 and 3 and
        // give a total of 8 positions.
        for (int index = 0; index < galleryItems.size(); index++) {
            headerPositions.add(gallerySize);
            // Because later days overwrite it, this ends on the header of the last day whose
            // number is at least the session index, or stays 0 if none qualifies.
            if (galleryItems.get(index).getDay() >= session.getSessionIndex()) {
                currentDayHeaderPostion = gallerySize;
            }
            gallerySize += galleryItems.get(index).getMediaList().size() + 1;

        }

        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);

        GalleryAdapter adapter = new GalleryAdapter(context, galleryItems, headerPositions, gallerySize);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Headers and the loader fill the whole row
                switch (adapter.getItemViewType(position)) {

                    case 1:

                    case 3:

                        return 3;


                    // Media cells take one of the three spans, so three fit in a row.
                    default:

                        return 1;

                }

            }
        });

        recGallery.setLayoutManager(layoutManager);
        recGallery.setAdapter(adapter);

        // Without this the grid would open at the first day's header.
        recGallery.scrollToPosition(currentDayHeaderPostion);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);

        ButterKnife.bind(this);

        context = this;

        // Starts empty so the field is never null before the reply arrives.
        galleryItems = new ArrayList<>();

        recGallery.setupDefaultHandlers();

        // Has to be read before loadGalleryData, which uses session to build its request.
        session = (Session) getIntent().getSerializableExtra("session");

        loadGalleryData();
    }
}
