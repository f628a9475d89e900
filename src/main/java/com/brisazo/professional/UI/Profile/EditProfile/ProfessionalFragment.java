/*
 * Edits the professional part of a profile: it fills the form from ProfileStore, loads the list of
 * services from the backend, and whenever a service is picked in the spinner it loads and shows
 * that service's sub services in a multi-select. onCreateView binds the views and calls
 * initialize, which runs populateFields, fetchServiceTypes, setupSpinner and setupSubServices in
 * that order. Each network reply stores its list and reruns the matching setup if the view still
 * exists. The fields serviceTypes, subServiceTypes, selectedService, selectedSubServices and
 * subServiceChecked are shared by the spinner callback, the multi-select callback and validate.
 * validate refuses while a request is in flight, checks that a service and at least one sub
 * service are chosen, and then writes every field back to ProfileStore.
 */
package com.brisazo.professional.UI.Profile.EditProfile;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.General.MultiSelectView;
import com.brisazo.professional.Utils.InputValidator;
import com.brisazo.professional.Utils.LoaderHelper;
import com.brisazo.professional.Utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import com.google.gson.JsonObject;
import brisazo.model.ApiResponse;
import brisazo.model.NamedEntity;
import com.google.gson.reflect.TypeToken;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import brisazo.storage.ProfileStore;
import brisazo.logging.AppLogger;
import brisazo.crash.CrashReporter;

public class ProfessionalFragment extends EditProfileBase {
    /**
     * Returned by ButterKnife.bind in onCreateView; onDestroyView calls unbind on it, which sets
     * every bound view field below back to null.
     */
    Unbinder unbinder;
    @BindView(R.id.txtLytEditProfileServices)
    TextInputLayout txtLytServices;
    @BindView(R.id.spnEditProfileSubservices)
    MultiSelectView spnSubservices;
    @BindView(R.id.txtLytEditProfileSubServices)
    TextInputLayout txtLytSubServices;
    @BindView(R.id.etxtEditProfileQualification)
    TextInputEditText etxtQualification;
    @BindView(R.id.txtlytEditProfileQualification)
    TextInputLayout txtlytQualification;
    @BindView(R.id.etxtEditProfileSpecialization)
    TextInputEditText etxtSpecialization;
    @BindView(R.id.txtlytEditProfileSpecialization)
    TextInputLayout txtlytSpecialization;
    @BindView(R.id.etxtEditProfileWorkExperience)
    TextInputEditText etxtWorkExperience;
    @BindView(R.id.txtlytEditProfileWorkExperience)
    TextInputLayout txtlytWorkExperience;
    @BindView(R.id.etxtEditProfileHospital)
    TextInputEditText etxtHospital;
    @BindView(R.id.txtlytEditProfileHospital)
    TextInputLayout txtlytHospital;
    @BindView(R.id.etxtEditProfileDesignation)
    TextInputEditText etxtDesignation;
    @BindView(R.id.txtlytEditProfileDesignation)
    TextInputLayout txtlytDesignation;
    @BindView(R.id.etxtEditProfileSkills)
    TextInputEditText etxtSkills;
    @BindView(R.id.txtlytEditProfileSkills)
    TextInputLayout txtlytSkills;
    @BindView(R.id.progressEditProfile)
    ProgressBar progressBar;
    @BindView(R.id.rlytEditProfileParent)
    RelativeLayout rlytParent;
    @BindView(R.id.etxtEditProfileServices)
    TextInputEditText etxtServices;
    @BindView(R.id.spnEditProfileServices)
    Spinner spnServices;
    @BindView(R.id.etxtEditProfileSubServices)
    TextInputEditText etxtSubServices;
    private ViewGroup rootView;
    private Context context;
    /**
     * Set by showProgress and cleared by hideProgress; one flag serves both requests, so a reply
     * from either request clears it.
     */
    private boolean loading = false;
    private boolean resumed = false;
    /**
     * serviceTypes backs the services spinner, subServiceTypes holds the sub services of the
     * chosen service, and selectedSubServices holds the ones the user has ticked.
     */
    private ArrayList<NamedEntity> serviceTypes, subServiceTypes, selectedSubServices;
    /**
     * Runs parallel to subServiceTypes: index j is true when subServiceTypes.get(j) is ticked;
     * validate saves from this array, not from selectedSubServices.
     */
    private boolean[] subServiceChecked;
    /**
     * Holds the service picked in the spinner, or the stored one before any pick; validate treats
     * null or id 0 as no service chosen.
     */
    private NamedEntity selectedService;

    /**
     * Posts the service id as JSON and, on a reply without an error, replaces subServiceTypes and
     * rebuilds the multi-select.
     */
    private void fetchSubServices(long serviceId) {
        Response.Listener<JSONObject> listener = jsonObject -> {
            ApiResponse<ArrayList<NamedEntity>> response = ApplicationController.gson
                    .fromJson(jsonObject.toString(), new TypeToken<ApiResponse<ArrayList<NamedEntity>>>() {
                    }.getType());
            if (response.getError() == null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error
                        , "ProfessionalFragment"
                        , "makeRequestForSubServices"
                        , "Suceess for API to get types of services");
                subServiceTypes = response.getData();
                // The reply can arrive after the fragment's view is gone. The list is still
                // stored, but the setup is skipped.
                if (getView() != null)
                    setupSubServices();
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error
                        , "ProfessionalFragment"
                        , "makeRequestForSubServices"
                        , "API - Server returned Error - " + response.getError().toString());
            }
            // Runs after both a success and a server-side error reply, so the progress bar does
            // not stay up after an error reply.
            hideProgress();
        };

        Response.ErrorListener errorListener = error -> {
            if (error != null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error
                        , "ProfessionalFragment"
                        , "makeRequestForSubServices"
                        , "error Response" + error.getMessage()
                        , null);
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error
                        , "ProfessionalFragment"
                        , "makeRequestForSubServices"
                        , "error Response - unknown"
                        , null);
            }
            // In the second branch above, the error passed on here is null.
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
            hideProgress();
        };

        JsonObject params = new JsonObject();
        // The request body is {"id": serviceId}; the reply is parsed as an ApiResponse that wraps
        // a list of NamedEntity.
        params.addProperty("id", serviceId);
        // Shown before sending, so validate already sees loading as true while the request is
        // pending.
        showProgress();
        VolleyRequests.getInstance().sendPlainJsonRequest(Request.Method.POST, "https://backend.example/API/Sub_types_of_professional.php", params.toString(), listener, errorListener);
    }

    /**
     * Initialize fields
     */
    private void initialize() {
        context = getActivity();
        serviceTypes = new ArrayList<>();
        subServiceTypes = new ArrayList<>();
        selectedSubServices = new ArrayList<>();
        selectedService = ProfileStore.getInstance().getServices(context);
        // Only a starting size; setupSubServices below resizes it to match subServiceTypes.
        subServiceChecked = new boolean[1];

        // Order matters: the fields are filled first, the services request is only started here,
        // and setupSpinner and setupSubServices then run on the still empty lists; the reply from
        // fetchServiceTypes reruns setupSpinner with the real list.
        populateFields();
        fetchServiceTypes();
        setupSpinner();
        setupSubServices();
    }

    private void populateFields() {
        ProfileStore profileStore = ProfileStore.getInstance();
        etxtServices.setText(profileStore.getServiceName(context));
        etxtSubServices.setText(profileStore.getSubServiceNames(context));
        etxtDesignation.setText(profileStore.getDesignation(context));
        etxtHospital.setText(profileStore.getHospital(context));
        etxtQualification.setText(profileStore.getQualification(context));
        etxtSkills.setText(profileStore.getSkills(context));
        etxtSpecialization.setText(profileStore.getSpecialization(context));
        etxtWorkExperience.setText(String.valueOf(profileStore.getWorkExperience(context)));
    }

    private void setupSpinner() {
        // The adapter wraps the serviceTypes list current at this call; when a reply assigns a new
        // list, this method runs again and builds a new adapter.
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.general_spinner_layout, serviceTypes);
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        spnServices.setAdapter(adapter);
        // setOnClickListener replaces the listener that the binding attached for onViewClicked, so
        // tapping the service field shows a toast saying it cannot be edited.
        etxtServices.setOnClickListener(view -> ToastUtils.showShortToast(context, getString(R.string.profile_service_not_edit)));
        spnServices.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // position indexes serviceTypes, the list this adapter was built from.
                selectedService = serviceTypes.get(position);
                etxtServices.setText(selectedService.getName());
                // Emptied before the fetch so onViewClicked keeps the multi-select closed until
                // this service's list arrives, and validate asks for sub services of this one.
                subServiceTypes = new ArrayList<>();
                subServiceChecked = new boolean[0];
                selectedSubServices = new ArrayList<>();
                fetchSubServices(selectedService.getId());
                // The cast assumes the row view is a TextView; any exception is reported and
                // logged, and the selection made above stays in effect.
                try {
                    // The last entry is drawn gray and every other entry in the normal text color;
                    // with 5 services, only position 4 is gray.
                    if (position != serviceTypes.size() - 1) {
                        ((TextView) view).setTextColor(ContextCompat.getColor(context, R.color.textColor));
                    } else {
                        ((TextView) view).setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                    }
                } catch (Exception ex) {
                    CrashReporter.report(ex);
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error
                            , "ProfessionalFragment"
                            , "onItemSelected"
                            , ex.getMessage()
                            , ex.getStackTrace());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Preselects the stored service by id, and if ids repeat the last match wins. On the first
        // run serviceTypes is empty, so this only takes effect after the reply, and the selection
        // can fire onItemSelected, which starts fetchSubServices.
        long serviceId = ProfileStore.getInstance().getServiceId(context);
        for (int i = 0; i < serviceTypes.size(); i++) {
            if (serviceTypes.get(i).getId() == serviceId)
                spnServices.setSelection(i);
        }
    }

    /**
     * Rebuilds the check array for the current subServiceTypes and hands it to the multi-select;
     * it reads selectedService.getId(), so selectedService must be non-null when this runs.
     */
    private void setupSubServices() {
        subServiceChecked = new boolean[subServiceTypes.size()];
        // If the chosen service is the stored one, stored selections are ticked by id: with
        // subServiceTypes ids [4, 7, 9] and stored [7], subServiceChecked becomes [false, true,
        // false].
        if (ProfileStore.getInstance().getServiceId(context) == selectedService.getId()) {
            ProfileStore.getInstance().getSubServiceNames(context);
            selectedSubServices = ProfileStore.getInstance().getSubServiceList(context);
            for (int j = 0; j < subServiceChecked.length; j++) {
                subServiceChecked[j] = false;
                for (int i = 0; i < selectedSubServices.size(); i++) {
                    long subServiceId = selectedSubServices.get(i).getId();
                    if (subServiceTypes.get(j).getId() == subServiceId) {
                        subServiceChecked[j] = true;
                    }
                }
            }
        } else {
            // A different service was chosen, so the stored sub services no longer apply
            ProfileStore.getInstance().setSubServices(context, "");
            selectedSubServices = new ArrayList<>();
            for (int j = 0; j < subServiceChecked.length; j++) {
                subServiceChecked[j] = false;
            }
        }
        // Shows the names ProfileStore holds now; in the else branch its stored sub services have
        // just been cleared.
        etxtSubServices.setText(ProfileStore.getInstance().getSubServiceNames(context));
        // The view gets a copy of the array and the callback copies its result back, so the view
        // and this fragment never share one array; each callback rebuilds selectedSubServices from
        // scratch in index order.
        spnSubservices.setItems(subServiceTypes, subServiceChecked.clone(), (checked) -> {
            subServiceChecked = checked.clone();
            selectedSubServices = new ArrayList<>();
            for (int j = 0; j < checked.length; j++) {
                if (checked[j]) {
                    selectedSubServices.add(subServiceTypes.get(j));
                }
            }
            etxtSubServices.setText(spnSubservices.getSpinnerText());
        });
    }

    /**
     * hit API to get types of services
     */
    private void fetchServiceTypes() {

        // On success the list replaces serviceTypes, and setupSpinner rebuilds the adapter and
        // preselects the stored service.
        Response.Listener<JSONObject> listener = jsonObject -> {
            ApiResponse<ArrayList<NamedEntity>> response = ApplicationController.gson
                    .fromJson(jsonObject.toString(), new TypeToken<ApiResponse<ArrayList<NamedEntity>>>() {
                    }.getType());
            if (response.getError() == null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error
                        , "ProfessionalFragment"
                        , "makeRequestForTypesOfServices"
                        , "Suceess for API to get types of services");
                serviceTypes = response.getData();
                if (getView() != null)
                    setupSpinner();
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error
                        , "ProfessionalFragment"
                        , "makeRequestForTypesOfServices"
                        , "API - Server returned Error - " + response.getError().toString());
            }
            hideProgress();
        };

        Response.ErrorListener errorListener = error -> {
            if (error != null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error
                        , "ProfessionalFragment"
                        , "makeRequestForTypesOfServices"
                        , "error Response" + error.getMessage()
                        , null);
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error
                        , "ProfessionalFragment"
                        , "makeRequestForTypesOfServices"
                        , "error Response - unknown"
                        , null);
            }
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
            hideProgress();
        };
        showProgress();
        // Sent as a GET with no body; the reply has the same ApiResponse shape as the sub services
        // reply.
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.GET, "https://backend.example/API/Types_of_Professional.php", null, listener, errorListener);
    }

    /**
     * Also hides the soft keyboard. progressBar is checked for null because after unbind the bound
     * field is null, while a reply can still arrive.
     */
    private void showProgress() {
        loading = true;
        LoaderHelper.hideKeyboard(getActivity());
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        loading = false;
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean validate() {
        // Nothing is validated or saved while a request is still running
        boolean isValid = !loading;
        if (isValid) {
            // A service counts as chosen only when selectedService is non-null and its id is not
            // 0; only then is the sub service check made.
            if (selectedService != null && selectedService.getId() != 0) {
                InputValidator.clearInputError(context, txtLytServices);

                if (selectedSubServices.isEmpty()) {
                    // This error is anchored at the services spinner inside rootView.
                    InputValidator.setFieldError(context, rootView, spnServices, getString(R.string.profile_error_sub_services));
                    isValid = false;
                } else {
                    InputValidator.clearInputError(context, txtLytSubServices);
                }
            } else {
                InputValidator.setFieldError(context, rlytParent, txtLytServices, getString(R.string.profile_error_services));
                isValid = false;
            }
            // Nothing is written unless every check passed, so a failed validate leaves
            // ProfileStore unchanged.
            if (isValid) {
                ProfileStore profileStore = ProfileStore.getInstance();
                profileStore.setAssignedServices(context, ApplicationController.gson.toJson(selectedService));
                profileStore.setQualification(context, etxtQualification.getText().toString().trim());
                profileStore.setSpecialization(context, etxtSpecialization.getText().toString().trim());
                // An empty or blank field saves 0. Otherwise Float.parseFloat is used, so "2.5"
                // saves 2.5f, and text that is not a number throws NumberFormatException.
                if (TextUtils.isEmpty(etxtWorkExperience.getText().toString().trim())) {
                    profileStore.setWorkExperience(context, 0f);
                } else {
                    profileStore.setWorkExperience(context, Float.parseFloat(etxtWorkExperience.getText().toString().trim()));
                }
                profileStore.setHospital(context, etxtHospital.getText().toString().trim());
                profileStore.setDesignation(context, etxtDesignation.getText().toString().trim());
                profileStore.setSkills(context, etxtSkills.getText().toString().trim());
                // The saved list is built from subServiceChecked index by index: checked [true,
                // false, true] saves items 0 and 2 of subServiceTypes as JSON.
                ArrayList<NamedEntity> subServices = new ArrayList<>();
                for (int i = 0; i < subServiceChecked.length; i++) {
                    if (subServiceChecked[i]) {
                        subServices.add(subServiceTypes.get(i));
                    }
                }
                profileStore.setSubServices(context, ApplicationController.gson.toJson(subServices));
            }
        }
        return isValid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The false argument leaves attaching the view to container to the fragment manager.
        rootView = (ViewGroup) inflater.inflate(R.layout.edit_profile_fragment_professional, container, false);
        // Binding must come before initialize, because initialize reads and writes the bound
        // views.
        unbinder = ButterKnife.bind(this, rootView);
        initialize();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @OnClick({R.id.etxtEditProfileServices, R.id.etxtEditProfileSubServices})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.etxtEditProfileSubServices:
                // The multi-select opens only once the current service's sub services have loaded;
                // any other id, including the services field, does nothing here.
                if (!subServiceTypes.isEmpty()) {
                    spnSubservices.performClick();
                }
                break;
            default:
                break;
        }
    }
}
