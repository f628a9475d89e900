/*
 * Lets a professional pick the service and sub-services for an add-on to the appointment from the
 * "session" extra, and passes each choice to an AddOnScheduleFragment. Three Volley requests feed
 * the pickers: the professional's own sub-services, the list of other services, and the
 * sub-services of one chosen service. Each reply replaces the services or subServices list and
 * rebuilds its picker. Picks are stored in selectedService and selectedSubServices and pushed to
 * whichever fragment is current. Because the pickers' callbacks call scheduleFragment, onCreate
 * shows a fragment before any request is sent. The radio group switches between the "self" and
 * "other" flows.
 */
package com.brisazo.professional.UI.Session.AddOnExtension;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.General.MultiSelectView;
import com.brisazo.professional.Utils.ViewShaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import android.support.v4.content.ContextCompat;
import brisazo.logging.AppLogger;
import brisazo.crash.CrashReporter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import brisazo.model.ApiResponse;
import brisazo.model.Appointment;
import brisazo.model.NamedEntity;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import brisazo.storage.ProfileStore;

/**
 * Screen that adds to the Appointment passed in the "session" extra. The "type" extra picks the
 * mode: 2 uses the add-on title and 1 the extension title. validateService and validateSubServices
 * are called by AddOnScheduleFragment, which holds this activity as its AddOnListener.
 */
public class AddOnActivity extends AppCompatActivity implements AddOnListener {
    /**
     * Replaced by every showScheduleFragment call. The picker callbacks always update the instance
     * stored here, which is the one in the container.
     */
    AddOnScheduleFragment scheduleFragment;
    @BindView(R.id.rdGroupAssignService)
    RadioGroup rdGroupAssignService;
    @BindView(R.id.progressAddOn)
    ProgressBar progressAddOn;
    /**
     * Context of the Current Activity
     */
    private Context context;

    /**
     * Current Appointment Instance
     */
    private Appointment session;

    /**
     * Type of session to be created
     */
    private int type;

    /**
     * List of services available for the selected type of service
     */
    private ArrayList<NamedEntity> services = new ArrayList<>();

    /**
     * Array to Maintain List of selected sub services
     */
    private boolean[] checkedSubServices;

    /**
     * List of SubServices available for the selected service
     */
    private List<NamedEntity> subServices = new ArrayList<>();

    /**
     * List of selected subServices
     */
    private ArrayList<NamedEntity> selectedSubServices;
    /**
     * Selected Service
     */
    private NamedEntity selectedService;

    /**
     * Set by showFragment to the fragment it last placed in the container.
     */
    private Fragment professionalFragment;
    @BindView(R.id.etxtService)
    TextInputEditText etxtService;
    @BindView(R.id.etxtSubServices)
    TextInputEditText etxtSubServices;
    @BindView(R.id.spnSubservices)
    MultiSelectView spnSubservices;
    @BindView(R.id.spnService)
    Spinner spnService;
    @BindView(R.id.txtServiceError)
    TextView txtServiceError;
    @BindView(R.id.txtSubServiceError)
    TextView txtSubServiceError;

    /**
     * Requests the sub services of the service with the given id.
     *
     * @param id id of the selected service
     */
    private void requestSubServices(long id) {
        // Response received from the server(API)
        Response.Listener<JSONObject> responseListener = object -> {
            // The anonymous TypeToken subclass carries the full generic type, so the data list
            // is parsed as NamedEntity items.
            ApiResponse<ArrayList<NamedEntity>> apiResponse = ApplicationController
                    .gson
                    .fromJson(object.toString(), new TypeToken<ApiResponse<ArrayList<NamedEntity>>>() {
                    }.getType());

            // A reply that carries an error leaves subServices and the picker unchanged. The
            // progress bar is hidden in either case.
            if (apiResponse.getError() == null) {
                AppLogger.getInstance().log(
                        AppLogger.LogLevel.Error,
                        "AddOnActivity",
                        "makeRequestForSubServices",
                        "Suceess for API to get types of services");
                // Replaces the whole list (empty when the data is). populateSubServices then resizes
                // checkedSubServices to match it.
                subServices = apiResponse.getData() != null ? apiResponse.getData() : new ArrayList<>();
                populateSubServices();
            } else {
                AppLogger.getInstance().log(
                        AppLogger.LogLevel.Error,
                        "AddOnActivity",
                        "makeRequestForSubServices",
                        "API - Server returned Error - "
                                + apiResponse.getError().toString());
            }
            // Runs on both branches, so the spinner set visible before the request always stops
            // once a reply is parsed.
            progressAddOn.setVisibility(View.GONE);
        };

        // Error response received from the server(API)
        Response.ErrorListener errorListener = error -> {
            if (error != null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error,
                        "AddOnActivity", "makeRequestForSubServices",
                        "error Response" + error.getMessage(), null);
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error,
                        "AddOnActivity", "makeRequestForSubServices",
                        "error Response - unknown", null);
            }
            // Called even when error is null, after the log has recorded the unknown case.
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
            progressAddOn.setVisibility(View.GONE);
        };

        // Id of the service whose sub services are requested
        JsonObject params = new JsonObject();
        // The service id travels as the "id" member of a JSON body, e.g. {"id":7} for the service
        // with id 7.
        params.addProperty("id", id);
        progressAddOn.setVisibility(View.VISIBLE);
        // The request is asynchronous: requestSubServices returns at once, and the listeners above
        // run when the reply arrives.
        VolleyRequests.getInstance().sendPlainJsonRequest(Request.Method.POST,
                "https://backend.example/API/Sub_types_of_professional.php", params
                        .toString(), responseListener,
                errorListener);
    }

    /**
     * Shows the given fragment in the professional type container
     *
     * @param fragment : {@link BaseFragment} to be displayed
     */
    private void showFragment(Fragment fragment) {
        professionalFragment = fragment;
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // replace removes whatever fragment the container held, so only the newest schedule
        // fragment stays on screen.
        transaction.replace(R.id.fragProfessionalType, fragment);
        transaction.commit();
    }

    /**
     * Builds a fresh fragment and copies in the appointment, the mode from the "type" extra, the
     * current sub-service picks and showAddTime. The flag is true for the professional's own
     * service and false for the "other" flow. The pick list may still be null when onCreate calls
     * this first.
     */
    private void showScheduleFragment(boolean showAddTime) {
        scheduleFragment= AddOnScheduleFragment.newInstance();
        scheduleFragment.session=session;
        scheduleFragment.extensionMode=type;
        scheduleFragment.subServices = selectedSubServices;
        scheduleFragment.isPrimaryService=showAddTime;
        showFragment(scheduleFragment);
    }

    /**
     * Resets the field's text to its placeholder and rebinds the multi-select view to the current
     * subServices. This clears any earlier ticks, because the list was just replaced.
     */
    private void populateSubServices() {
        etxtSubServices.setText(R.string.session_details_subservice);
        if (subServices != null) {
            // A new all-false array of the list's size drops earlier ticks. For example, 4 sub
            // services give [false, false, false, false]. A reply without data has given an empty
            // list, not null.
            checkedSubServices = new boolean[subServices.size()];
        }
        // The view gets a copy of the flags, so its ticking does not alter checkedSubServices
        // until the callback below stores the result.
        spnSubservices.setItems(subServices, checkedSubServices.clone(), selected -> {
            // Rebuilt from scratch on each callback. The list always matches the latest ticks and
            // never the earlier ones.
            selectedSubServices = new ArrayList<>();
            checkedSubServices = selected.clone();
            for (int i = 0; i < selected.length; i++) {
                // Indexes line up because the flag array was sized from subServices. For example,
                // ticks [false, true, false, true] over sub-services A, B, C, D give [B, D].
                if (selected[i]) {
                    selectedSubServices.add(subServices.get(i));
                }
            }
            etxtSubServices.setText(spnSubservices.getSpinnerText());
            // Sends the new picks to the current schedule fragment.
            scheduleFragment.setSubServices(selectedSubServices);
        });
    }

    /**
     * Loads the logged-in professional's own sub-services with a POST that has no body. It handles
     * the reply the same way requestSubServices does, ending in populateSubServices.
     */
    private void requestSubServicesOfProfessional() {
        // Response received from the server(API)
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                ApiResponse<ArrayList<NamedEntity>> apiResponse = ApplicationController
                        .gson
                        .fromJson(object.toString(), new TypeToken<ApiResponse<ArrayList<NamedEntity>>>() {
                        }.getType());

                if (apiResponse.getError() == null) {
                    AppLogger.getInstance().log(
                            AppLogger.LogLevel.Error,
                            "AddOnActivity",
                            "makeRequestForSubServicesOfProfessional",
                            "Suceess for API to get types of services");
                    subServices = apiResponse.getData() != null ? apiResponse.getData() : new ArrayList<>();
                    populateSubServices();
                } else {
                    AppLogger.getInstance().log(
                            AppLogger.LogLevel.Error,
                            "AddOnActivity",
                            "makeRequestForSubServicesOfProfessional",
                            "API - Server returned Error - "
                                    + apiResponse.getError().toString());
                }
                progressAddOn.setVisibility(View.GONE);
            }
        };

        // Error response received from the server(API)
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error,
                            "AddOnActivity",
                            "makeRequestForSubServicesOfProfessional",
                            "error Response" + error.getMessage(), null);
                } else {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error,
                            "AddOnActivity",
                            "makeRequestForSubServicesOfProfessional",
                            "error Response - unknown", null);
                }
                // Unlike the other two error listeners, this one hides the progress bar before
                // handing the error to VolleyErrorHandler.
                progressAddOn.setVisibility(View.GONE);
                VolleyErrorHandler.getVolleyErrorMessage(context, error);
            }
        };
        progressAddOn.setVisibility(View.VISIBLE);
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST,
                "https://backend.example/API/Get_SubServices_Of_Professional.php", null, responseListener,
                errorListener);
    }

    /**
     * <p>Function to request for other type of services</p>
     */
    private void requestServices() {
        // Response received from the server(API)
        Response.Listener<JSONObject> responseListener = object -> {
            ApiResponse<ArrayList<NamedEntity>> apiResponse = ApplicationController
                    .gson
                    .fromJson(object.toString(), new TypeToken<ApiResponse<ArrayList<NamedEntity>>>() {
                    }.getType());

            if (apiResponse.getError() == null) {
                AppLogger.getInstance().log(
                        AppLogger.LogLevel.Error,
                        "AddOnActivity",
                        "makeRequestForServices",
                        "Suceess for API to get types of services");
                // populateServices builds a new adapter over this list, so the spinner's positions
                // match indexes in services.
                services = apiResponse.getData() != null ? apiResponse.getData() : new ArrayList<>();
                populateServices();
            } else {
                AppLogger.getInstance().log(
                        AppLogger.LogLevel.Error,
                        "AddOnActivity",
                        "makeRequestForServices",
                        "API - Server returned Error - "
                                + apiResponse.getError().toString());
            }
            progressAddOn.setVisibility(View.GONE);
        };

        // Error response received from the server(API)
        Response.ErrorListener errorListener = error -> {
            if (error != null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error,
                        "AddOnActivity", "makeRequestForServices",
                        "error Response" + error.getMessage(), null);
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error,
                        "AddOnActivity", "makeRequestForServices",
                        "error Response - unknown", null);
            }
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
            progressAddOn.setVisibility(View.GONE);
        };
        progressAddOn.setVisibility(View.VISIBLE);
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.GET,
                "https://backend.example/API/Types_of_Professional.php", null, responseListener,
                errorListener);
    }

    /**
     * Each selection does four things: it stores the service, tells the schedule fragment, shows
     * the name in the text field, and requests that service's sub-services. The reply then
     * repopulates the multi-select view.
     */
    private void populateServices() {
        final ArrayAdapter<NamedEntity> adapter = new ArrayAdapter<>(
                context, R.layout.general_spinner_layout, services);
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        spnService.setAdapter(adapter);
        spnService
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        selectedService = services.get(position);
                        scheduleFragment.setSubService(selectedService);
                        etxtService.setText(selectedService.getName());
                        requestSubServices(selectedService.getId());
                        try {
                            // Only the last position is drawn grey. With 5 services, position 4
                            // gets darker_gray and positions 0 to 3 get textColor.
                            if (position == (services.size() - 1)) {
                                ((TextView) view).setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                            } else {
                                ((TextView) view).setTextColor(ContextCompat.getColor(context, R.color.textColor));
                            }
                        } catch (Exception e) {
                            // A failed cast or a null view only costs the colour. The service was
                            // already stored and the sub-service request was already sent above.
                            CrashReporter.report(e);
                            AppLogger.getInstance()
                                    .log(
                                            AppLogger.LogLevel.Error,
                                            "AddOnActivity",
                                            "onItemSelected",
                                            e.getMessage(),
                                            e.getStackTrace());
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
    }

    /**
     * Checks the service recorded on the appointment, not the spinner. An id of 0 counts as no
     * service, and the spinner and error text then shake.
     */
    public void validateService() {
        if (session.getService().getId() == 0) {
            ViewShaker.shake(spnService);
            txtServiceError.setVisibility(View.VISIBLE);
            ViewShaker.shake(txtServiceError);
        } else {
            txtServiceError.setVisibility(View.GONE);
        }
    }

    public void validateSubServices() {
        // Both a null list (nothing picked yet) and an empty one (cleared by a radio switch or by
        // unticking all) count as missing.
        if (selectedSubServices == null || selectedSubServices.size() == 0) {
            ViewShaker.shake(spnSubservices);
            txtSubServiceError.setVisibility(View.VISIBLE);
            ViewShaker.shake(txtSubServiceError);
        } else {
            txtSubServiceError.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_on_activity);
        // Must come before any bound view is used. Every field annotated with BindView is null
        // until this call.
        ButterKnife.bind(this);
        // Holds one false flag until populateSubServices sizes the array to the loaded list.
        checkedSubServices = new boolean[1];
        context = this;
        // An empty entity stands until the user picks from the service spinner.
        selectedService = new NamedEntity();
        session = (Appointment) getIntent().getSerializableExtra("session");
        // Defaults to 0 when the extra is missing. That is neither of the two modes handled below.
        type = getIntent().getIntExtra("type", 0);
        ProfileStore profileStore = ProfileStore.getInstance();
        // The professional's own service name is the starting text, matching the "self" flow.
        etxtService.setText(profileStore.getServiceName(context));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Check the type of session - session extension or patient add on
        if (type == 2) {
            getSupportActionBar().setTitle(getString(R.string.extension_addon_title));
        } else if (type == 1) {
            getSupportActionBar().setTitle(getString(R.string.extension_extension_title));
        } else {
            finish();
        }

        // Shown before any request, so the picker callbacks that call scheduleFragment always have
        // an instance to update.
        showScheduleFragment(true);

        // In mode 2 the radio group is shown and the professional's own sub-services are loaded.
        // Otherwise the sub-service text comes from the appointment and the group stays hidden.
        if (type == 2) {
            rdGroupAssignService.setVisibility(View.VISIBLE);
            requestSubServicesOfProfessional();
        } else {
            etxtSubServices.setText(session.getSubService().getName());
            rdGroupAssignService.setVisibility(View.GONE);
        }

        rdGroupAssignService.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each switch drops the previous picks and hides both error texts. The replacement
                // fragment therefore starts with an empty sub-service list.
                progressAddOn.setVisibility(View.VISIBLE);
                selectedSubServices = new ArrayList<>();
                txtServiceError.setVisibility(View.GONE);
                txtSubServiceError.setVisibility(View.GONE);
                // "Self" restores the own service name, reloads the own sub-services and hides the
                // service spinner. "Other" shows the spinner and loads the service list, and its
                // fragment gets showAddTime false.
                if (checkedId == R.id.rdBtnSelf) {
                    etxtService.setText(profileStore.getServiceName(context));
                    requestSubServicesOfProfessional();
                    showScheduleFragment(true);
                    spnService.setVisibility(View.GONE);
                } else if (checkedId == R.id.rdBtnOther) {
                    spnService.setVisibility(View.VISIBLE);
                    requestServices();
                    showScheduleFragment(false);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the action bar closes the screen, like back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.etxtService, R.id.etxtSubServices})
    public void onViewClicked(View view) {
        // The service field opens the spinner only when services have loaded and "other" is
        // checked. The sub-service field opens the multi-select view only when sub-services exist.
        switch (view.getId()) {
            case R.id.etxtService:
                if (!services.isEmpty()) {
                    if (rdGroupAssignService.getCheckedRadioButtonId() == R.id.rdBtnOther) {
                        spnService.performClick();
                    }
                }
                break;
            case R.id.etxtSubServices:
                if (!subServices.isEmpty()) {
                    spnSubservices.performClick();
                }
                break;
        }
    }
}
