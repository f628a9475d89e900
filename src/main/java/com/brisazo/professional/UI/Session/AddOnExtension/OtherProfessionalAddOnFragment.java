/*
 * Shows a list of service providers for the service and sub-service of the appointment held in
 * selectedService. When the view is created, the layout is inflated and the fields are bound.
 * setupViews then installs an empty adapter and requestProfessionals posts the two ids to the
 * server. A successful reply replaces the adapter with one over the returned list, a
 * server-reported error is only logged, and a failed request switches the list to its error view.
 * selectedService must therefore be assigned before the fragment's view is created.
 */
package com.brisazo.professional.UI.Session.AddOnExtension;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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
import android.support.v4.app.Fragment;
import brisazo.model.ApiResponse;
import brisazo.model.Appointment;
import brisazo.model.ServiceProvider;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;

public class OtherProfessionalAddOnFragment extends Fragment {
    View rootView;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.recProfessionals)
    RecyclerViewExtended recProfessionals;
    @BindView(R.id.btnSendEnquiry)
    Button btnSendEnquiry;
    private Context context;
    /**
     * Must be set before onCreateView runs. Both its service and its sub-service must be non-null,
     * since their ids are read when the request body is built.
     */
    public Appointment selectedService;
    private void setupViews() {
        txtTitle.setText(R.string.add_on_title_professional_list);
        recProfessionals.setVisibility(View.VISIBLE);
        recProfessionals.setupDefaultHandlers();
        recProfessionals.setLayoutManager(new LinearLayoutManager(context));
        // The empty adapter gives the list something to render until the reply arrives. It is
        // later replaced, not filled.
        recProfessionals.setAdapter(new OtherProfessionalsListAdapter(context,new ArrayList<ServiceProvider>()));
        requestProfessionals();
    }

    private void requestProfessionals(){
        Response.Listener<JSONObject> responseListener = response -> {
            // The anonymous TypeToken subclass keeps the nested generic type, so the parser
            // builds ServiceProvider elements.
            ApiResponse<ArrayList<ServiceProvider>> apiResponse = ApplicationController.gson.fromJson(
                    response.toString(),
                    new TypeToken<ApiResponse<ArrayList<ServiceProvider>>>() {
            }.getType());
            // A null error means success. The data is then handed to a new adapter, which keeps
            // the list reference it is given.
            if (apiResponse.getError() == null) {
                ArrayList<ServiceProvider> professionals=apiResponse.getData();
                recProfessionals.setAdapter(new OtherProfessionalsListAdapter(context, professionals));

            } else {
                // On a server-reported error the empty adapter stays in place and nothing is shown
                // to the user.
                AppLogger.getInstance()
                        .log(AppLogger.LogLevel.Error, "OtherProfessionalAddOnFragment", "makeRequestForProfessional",
                                "API - Server returned Error - " + apiResponse.getError().toString());

            }
        };

        Response.ErrorListener errorListener = error -> {
                // the failure shows as the list's error view, and its message as a toast
                recProfessionals.showError();

            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "OtherProfessionalAddOnFragment", "makeRequestForProfessional", "API Error");

            VolleyErrorHandler.getVolleyErrorMessage(context, error);
        };


        String URL = "https://clinic-portal.example/API/getProfessionalsByService.php";
        JsonObject params = new JsonObject();
        // The body is a JSON object such as {"serviceId":3,"subServiceId":7}, built from the
        // appointment's two ids.
        params.addProperty("serviceId",selectedService.getService().getId());
        params.addProperty("subServiceId",selectedService.getSubService().getId());
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, URL, params.toString(), responseListener, errorListener);



    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.other_professional_service_fragment, container, false);
        // context is set before binding and setupViews because the layout manager, the adapters
        // and the error handler all use it.
        context = getActivity();
        ButterKnife.bind(this, rootView);
        // setupViews must run after bind, since it touches the bound title and list fields.
        setupViews();
        return rootView;
    }
}
