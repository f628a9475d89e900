/*
 * Runs the sign-up form for the login flow. When the view is created it fetches the service types,
 * and when the user picks a type it fetches that type's sub-services. It checks every field
 * locally and posts the form, then passes the mobile number on to OTPFragment. Each Volley reply
 * comes back into the fragment and is dropped if the view is already gone. The services list, the
 * sub-service list and the checked array that runs alongside it are shared by the spinner setup,
 * validation and submission, so they are always rebuilt together; the inProgress flag blocks
 * button taps while any request is running.
 */
package com.brisazo.professional.UI.Login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.UpdateAppearance;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.General.MultiSelectView;
import com.brisazo.professional.Utils.InputValidator;
import com.brisazo.professional.Utils.LoaderHelper;
import com.brisazo.professional.Utils.MD5Hash;
import com.brisazo.professional.Utils.SnackbarUtils;
import com.brisazo.professional.Utils.ViewShaker;
import com.brisazo.professional.WebActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import brisazo.crash.CrashReporter;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import brisazo.model.ApiResponse;
import brisazo.model.NamedEntity;
import brisazo.logging.AppLogger;
import android.support.v4.app.Fragment;

/**
 * The fields below are bound by ButterKnife from login_fragment_register. Each input has a paired
 * TextView that validateInputs shows with a message or hides.
 */
public class RegisterFragment extends Fragment {

    @BindView(R.id.etxtFirstName)
    EditText          etxtFirstName;
    @BindView(R.id.txtFirstNameError)
    TextView          txtFirstNameError;
    @BindView(R.id.etxtMiddleName)
    EditText          etxtMiddleName;
    @BindView(R.id.txtMiddleNameError)
    TextView          txtMiddleNameError;
    @BindView(R.id.etxtLastName)
    EditText          etxtLastName;
    @BindView(R.id.txtLastNameError)
    TextView          txtLastNameError;
    @BindView(R.id.etxtContact)
    EditText          etxtContact;
    @BindView(R.id.txtContactError)
    TextView          txtContactError;
    @BindView(R.id.etxtEmail)
    EditText          etxtEmail;
    @BindView(R.id.txtEmailError)
    TextView          txtEmailError;
    @BindView(R.id.spnServices)
    Spinner           spnServices;
    @BindView(R.id.txtServicesError)
    TextView          txtServicesError;
    @BindView(R.id.spnSubservices)
    MultiSelectView   spnSubservices;
    @BindView(R.id.txtSubServicesError)
    TextView          txtSubServicesError;
    @BindView(R.id.etxtReference1)
    EditText          etxtReference1;
    @BindView(R.id.txtReference1Error)
    TextView          txtReference1Error;
    @BindView(R.id.etxtReference2)
    EditText          etxtReference2;
    @BindView(R.id.txtReference2Error)
    TextView          txtReference2Error;
    @BindView(R.id.etxtRef1Contact)
    EditText          etxtRef1Contact;
    @BindView(R.id.txtRef1ContactError)
    TextView          txtRef1ContactError;
    @BindView(R.id.etxtRef2Contact)
    EditText          etxtRef2Contact;
    @BindView(R.id.txtRef2ContactError)
    TextView          txtRef2ContactError;
    @BindView(R.id.etxtPassword)
    EditText          etxtPassword;
    @BindView(R.id.txtPasswordError)
    TextView          txtPasswordError;
    @BindView(R.id.etxtConfirmPassword)
    EditText          etxtConfirmPassword;
    @BindView(R.id.txtConfirmPasswordError)
    TextView          txtConfirmPasswordError;
    @BindView(R.id.checkAgreeTerms)
    CheckBox          checkAgreeTerms;
    @BindView(R.id.txtAgreeTerms)
    TextView          txtAgreeTerms;
    @BindView(R.id.btnRegister)
    Button            btnRegister;
    @BindView(R.id.txtRegisterBackToLogin)
    TextView          txtBackToLogin;
    @BindView(R.id.viewScroll)
    View              viewScroll;
    @BindView(R.id.progressRegister)
    ProgressBar       progressRegister;
    @BindView(R.id.lytAgree)
    LinearLayout      lytAgree;
    @BindView(R.id.spnTitle)
    Spinner           spnTitle;
    @BindView(R.id.txtTitleError)
    TextView          txtTitleError;
    
    /**
     * Service types that back spnServices. After setupServicesSpinner the last entry is always the
     * hint item with id 0, so the real choices sit at positions 0 to size()-2.
     */
    private List<NamedEntity> services;
    /**
     * Sub-services of the chosen type, matched index by index with subServiceChecked.
     * submitRegistration reads entry i only when subServiceChecked[i] is true.
     */
    private List<NamedEntity> subServices;
    
    /**
     * Set on every spinner selection, the hint entry included, so it can hold the id-0
     * placeholder.
     */
    private NamedEntity selectedService;
    /**
     * Replaced as a whole by setupSubServices and by the MultiSelectView callback. Its length must
     * equal subServices.size() for the loops in validateInputs and submitRegistration to read the
     * right entries.
     */
    private boolean[]   subServiceChecked;
    /**
     * True from showProgress until hideProgress; onViewClicked ignores taps while it is set.
     */
    private boolean      inProgress          = false;
    /**
     * Worked out again from scratch on every validateInputs run.
     */
    boolean subServiceSelected = false;
    /**
     * Taken from getActivity() in initialize and used for strings, colours and snackbars.
     */
    private Context context;
    /**
     * The inflated layout, which also anchors the snackbars.
     */
    private ViewGroup rootView;
    /**
     * Released in onDestroyView.
     */
    Unbinder unbinder;
    
    /**
     * The lists are created before the spinners are set up because both setup methods read them at
     * once. The service-type request is asynchronous, so setupServicesSpinner first runs with only
     * the hint entry and runs again when the reply arrives. setupSubServices starts with an empty
     * list and so makes a zero-length checked array.
     */
    private void initialize() {
        context = getActivity();
        ButterKnife.bind(this, rootView);
        services = new ArrayList<>();
        subServices = new ArrayList<>();
        loadServiceTypes();
        setupTitleSpinner();
        setupServicesSpinner();
        setupSubServices();
        setAgreeTermsText(context, txtAgreeTerms, getString(R.string.reg_agree), getString(R.string.reg_terms_of_use),
            getString(R.string.reg_and), getString(R.string.reg_privacy));
    }
    
    /**
     * Posts the chosen type's id as the body {"id": servicesId}. On a reply with no error object
     * it swaps in the returned sub-services and rebuilds the checked array so each one starts
     * ticked. On a server error or a network failure the previous list is kept.
     */
    private void loadSubServices(long servicesId) {
        
        final Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // a reply that comes after the view is gone has nothing left to update
                if (getView() == null) return;
                // Gson needs the TypeToken to keep the nested generic type at runtime. A null
                // getError() marks success.
                final ApiResponse<ArrayList<NamedEntity>> apiResponse = ApplicationController.gson.fromJson(response.toString(),
                    new TypeToken<ApiResponse<ArrayList<NamedEntity>>>() {}.getType());
                
                if (apiResponse.getError() == null) {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "RegisterFragment",
                        "makeRequestForSubServices", "Suceess for API to get types of services");
                    
                    // Setting the list and then calling setupSubServices keeps subServices and
                    // subServiceChecked the same length.
                    subServices = apiResponse.getData();
                    setupSubServices();
                    
                } else {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "RegisterFragment",
                        "makeRequestForSubServices",
                        "API - Server returned Error - " + apiResponse.getError().toString());
                }
                
                // Runs after both branches, so the progress bar and inProgress are cleared once
                // any reply has been parsed.
                hideProgress();
            }
        };
        
        // A network failure logs the error message if there is an error object, passes the error
        // to VolleyErrorHandler and clears the progress state.
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getView() == null) return;
                if (error != null) {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "RegisterFragment",
                        "makeRequestForSubServices", "error Response" + error.getMessage(), null);
                } else {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "RegisterFragment",
                        "makeRequestForSubServices", "error Response - unknown", null);
                }
                
                VolleyErrorHandler.getVolleyErrorMessage(context, error);
                hideProgress();
            }
        };
        
        // Progress is shown before sending, so a tap on Register while sub-services are loading is
        // ignored.
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("id", servicesId);
        showProgress();
        VolleyRequests.getInstance().sendPlainJsonRequest(Request.Method.POST,
            "https://clinic.example/API/Sub_types_of_professional.php", requestParams.toString(), listener,
            errorListener);
        
    }
    
    private void setAgreeTermsText(final Context context, final TextView textView, final String agreeText,
        final String termsText,
        final String andText, final String privacyText) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(agreeText + " ");
        ssb.append(termsText);
        
        // Overriding updateDrawState without calling the super method drops ClickableSpan's
        // default link colour and underline. So the word is painted white here, and the underline
        // comes from the separate UnderlineSpan below.
        ssb.setSpan(new ClickableSpan() {
            
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("urlIdentifier", 1);
                startActivity(intent);
            }
            
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(context, R.color.white));
            }
        }, ssb.length() - termsText.length(), ssb.length(), 0);
        
        // Uses the same range as the clickable span, giving the terms word an underline in the
        // accent colour.
        ssb.setSpan(new UnderlineSpan(ContextCompat.getColor(context, R.color.colorAccent)),
            ssb.length() - termsText.length(), ssb.length(), 0);
        
        // Appended only after both terms spans are set, because those ranges are measured from the
        // current end of the text.
        ssb.append(" " + andText + " ");
        
        ssb.append(privacyText);
        
        
        // Follows the same pattern as the terms link, measured from the end right after
        // privacyText was appended.
        ssb.setSpan(new ClickableSpan() {
            
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("urlIdentifier", 2);
                startActivity(intent);
            }
            
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(context, R.color.white));
            }
            
        }, ssb.length() - privacyText.length(), ssb.length(), 0);
        ssb.setSpan(new UnderlineSpan(ContextCompat.getColor(context, R.color.colorAccent)),
            ssb.length() - privacyText.length(), ssb.length(), 0);
        
        // Without LinkMovementMethod the TextView would not pass touches on to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ssb, TextView.BufferType.SPANNABLE);
    }
    
    /**
     * Ticks every sub-service by default and hands the list and the array to MultiSelectView. The
     * callback swaps in the array the view reports and refreshes its summary text. With an empty
     * list the array has length zero, so validation finds no sub-service selected.
     */
    private void setupSubServices() {
        subServiceChecked = new boolean[subServices.size()];
        for (int i = 0; i < subServiceChecked.length; i++) {
            subServiceChecked[i] = true;
        }
        spnSubservices.setItems(subServices, subServiceChecked, selectedItems -> {
            subServiceChecked = selectedItems;
            spnSubservices.updateText();
        });
    }
    
    /**
     * Fills spnTitle from the profile_titles array, whose last entry acts as a hint. The hint is
     * preselected, hidden from the drop-down and drawn grey with a red asterisk, and
     * validateInputs treats that position as no title chosen.
     */
    private void setupTitleSpinner() {
        final String[]           titles  = getResources().getStringArray(R.array.profile_titles);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, R.layout.titles_spinner_layout, titles) {
            
            // The last entry is the hint and is hidden from the drop-down list
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                final View view;
                if (position == titles.length - 1) {
                    view = new TextView(getContext());
                    view.setVisibility(View.GONE);
                } else {
                    // convertView is passed as null so a hidden placeholder TextView is never
                    // reused for a real row.
                    view = super.getDropDownView(position, null, parent);
                }
                return view;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        spnTitle.setAdapter(adapter);
        // Preselects the hint, so the form opens with no title chosen.
        spnTitle.setSelection(titles.length - 1);
        spnTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The selected view is cast to TextView. Any exception here is sent to
                // CrashReporter, and the selection itself still stands.
                try {
                    if (position == titles.length - 1) {
                        String  dropdownHintText    = "Title";
                        
                        // The hint is built as HTML so the label and the asterisk can have
                        // different colours.
                        String dropdownHintHtml =
                                "<font color='" + ContextCompat.getColor(RegisterFragment.this.context, (android.R.color.darker_gray))
                                    + "'>" + dropdownHintText + "</font>" +
                                    "<font color='#FF0000'>" + "*" + "</font>";
                        ((TextView) view).setText(Html.fromHtml(dropdownHintHtml));
                    } else {
                        ((TextView) view)
                            .setTextColor(ContextCompat.getColor(RegisterFragment.this.context, R.color.textColor));
                    }
                } catch (Exception e) {
                    CrashReporter.report(e);
                }
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            
            }
        });
    }
    
    /**
     * Appends a hint entry with id 0 to the current services list, builds an adapter over that
     * list and selects the hint. It runs once from initialize with an otherwise empty list and
     * again after loadServiceTypes replaces the list, so the hint always ends up last.
     */
    private void setupServicesSpinner() {
        services.add(new NamedEntity(0L, getString(R.string.profile_services)));
        ArrayAdapter<NamedEntity> adapter = new ArrayAdapter<NamedEntity>(context,
            R.layout.service_spinner_layout, services) {
            
            // The last entry is the hint and is hidden from the drop-down list
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                final View view;
                if (position == services.size() - 1) {
                    view = new TextView(getContext());
                    view.setVisibility(View.GONE);
                } else {
                    // Handles the hint the same way as the title spinner: its row becomes a GONE
                    // TextView and real rows are always inflated fresh.
                    view = super.getDropDownView(position, null, parent);
                }
                return view;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        spnServices.setAdapter(adapter);
        // Selecting the hint calls onItemSelected for the last position, which skips the
        // sub-service request.
        spnServices.setSelection(services.size() - 1);
        spnServices.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // For example, with two real types plus the hint the size is 3. Positions 0 and 1
                // request sub-services, while position 2 only redraws the hint.
                selectedService = services.get(position);
                if (position != services.size() - 1) {
                    loadSubServices(selectedService.getId());
                }
                try {
                    // The hint is drawn grey with a red asterisk, and a real choice is drawn in
                    // the normal text colour.
                    if (position == services.size() - 1) {
                        String  dropdownHintText    = context.getString(R.string.profile_services);
                        
                        String dropdownHintHtml =
                                "<font color='" + ContextCompat.getColor(RegisterFragment.this.context, (android.R.color.darker_gray))
                                    + "'>" + dropdownHintText + "</font>" +
                                    "<font color='#FF0000'>" + "*" + "</font>";
                        ((TextView) view).setText(Html.fromHtml(dropdownHintHtml));
                    } else {
                        ((TextView) view)
                            .setTextColor(ContextCompat.getColor(context, R.color.textColor));
                    }
                } catch (Exception e) {
                    CrashReporter.report(e);
                }
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            
            }
        });
    }
    
    /**
     * Sends a GET with no body for the service types. On success the returned list replaces
     * services, and setupServicesSpinner adds the hint and rebinds the spinner. An error reply
     * leaves the list that holds only the hint in place.
     */
    private void loadServiceTypes() {
        
        final Response.Listener<JSONObject> listener = (JSONObject response) -> {
            if (getView() == null) return;
            final ApiResponse<ArrayList<NamedEntity>> apiResponse = ApplicationController.gson.fromJson(response.toString(),
                new TypeToken<ApiResponse<ArrayList<NamedEntity>>>() {
                }.getType());
            
            if (apiResponse.getError() == null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "RegisterFragment",
                    "makeRequestForTypesOfServices",
                    "Suceess for API to get types of services");
                
                // The hint entry is then appended to this returned list object itself, inside
                // setupServicesSpinner.
                services = apiResponse.getData();
                setupServicesSpinner();
                
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "RegisterFragment",
                    "makeRequestForTypesOfServices",
                    "API - Server returned Error - " + apiResponse.getError().toString());
            }
            
            hideProgress();
        };
        
        final Response.ErrorListener errorListener = (VolleyError error) -> {
            if (getView() == null) return;
            
            if (error != null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "RegisterFragment",
                    "makeRequestForTypesOfServices", "error Response" + error.getMessage(), null);
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "RegisterFragment",
                    "makeRequestForTypesOfServices", "error Response - unknown", null);
            }
            
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
            hideProgress();
        };
        
        showProgress();
        VolleyRequests.getInstance().sendPlainJsonRequest(Request.Method.GET,
            "https://clinic.example/API/Types_of_Professional.php", null, listener, errorListener);
        
    }
    
    /**
     * Builds the registration JSON from the form and posts it; on success openOtpScreen takes
     * over. It relies on validateInputs having passed, so a real service is selected and
     * subServiceChecked lines up with subServices.
     */
    private void submitRegistration() {
        
        final Response.Listener<JSONObject> listener = (JSONObject response) -> {
            if (getView() == null) return;
            final ApiResponse<JsonElement> apiResponse = ApplicationController.gson.fromJson(response.toString(),
                new TypeToken<ApiResponse<JsonElement>>() {
                }.getType());
            
            if (apiResponse.getError() == null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "RegisterFragment",
                    "makeRequestForRegistration", "Success for API to register");
                
                openOtpScreen();
                
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "RegisterFragment",
                    "makeRequestForRegistration", apiResponse.getError().toString());
                
                // Error codes 1 and 2 map to local messages for an email or contact already in
                // use. Any other code shows the server's own message.
                switch (apiResponse.getError().getCode()) {
                    case 1:
                        SnackbarUtils.showSnackbar(context, rootView,
                            getString(R.string.profile_error_api_existing_email));
                        break;
                    case 2:
                        SnackbarUtils.showSnackbar(context, rootView,
                            getString(R.string.profile_error_api_existing_contact));
                        break;
                    default:
                        SnackbarUtils.showSnackbar(context, rootView, apiResponse.getError().getMessage());
                }
            }
            
            hideProgress();
        };
        
        final Response.ErrorListener errorListener = (VolleyError error) -> {
            if (getView() == null) return;
            
            VolleyErrorHandler.getErrorCode(error);
            
            if (error != null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "RegisterFragment",
                    "makeRequestForRegistration", "error Response" + error.getMessage(), null);
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "RegisterFragment",
                    "makeRequestForRegistration", "error Response - unknown", null);
            }
            
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
            hideProgress();
        };
        
        JSONObject requestObject = new JSONObject();
        try {
            
            // The title is sent as the text of the selected spinner entry, not as its position.
            requestObject.put("title", spnTitle.getSelectedItem().toString());
            requestObject.put("firstName", etxtFirstName.getText().toString().trim());
            requestObject.put("middleName", etxtMiddleName.getText().toString().trim());
            requestObject.put("lastName", etxtLastName.getText().toString().trim());
            requestObject.put("email", etxtEmail.getText().toString().trim());
            requestObject.put("mobileNumber", etxtContact.getText().toString().trim());
            // The value sent is the string that MD5Hash.computeMD5 returns for the trimmed
            // password, not the typed text.
            requestObject.put("password",
                MD5Hash.computeMD5(etxtPassword.getText().toString().trim()));
            // The spinner position indexes services directly; validation has already ruled out the
            // hint at the last position.
            requestObject.put("assignedServices", services.get(spnServices.getSelectedItemPosition()).getId());
            requestObject.put("ref1", etxtReference1.getText().toString().trim());
            requestObject.put("ref2", etxtReference2.getText().toString().trim());
            requestObject.put("ref1mobileNumber", etxtRef1Contact.getText().toString().trim());
            requestObject.put("ref2mobileNumber", etxtRef2Contact.getText().toString().trim());
            
            // Collects the ids of ticked sub-services. For flags true, false, true the array holds
            // the ids of entries 0 and 2.
            JSONArray idsArray = new JSONArray();
            for (int i = 0; i < subServiceChecked.length; i++) {
                if (subServiceChecked[i]) {
                    idsArray.put(subServices.get(i).getId());
                }
            }
            requestObject.put("subServices", idsArray);
            
        } catch (JSONException e) {
            CrashReporter.report(e);
        }
        
        // Stored before sending so openOtpScreen can pass on the same number that was submitted.
        contact = etxtContact.getText().toString().trim();
        showProgress();
        VolleyRequests.getInstance().sendPlainJsonRequest(Request.Method.POST,
            "https://clinic.example/API/Professional_registration.php",
            requestObject.toString(), listener, errorListener);
        
    }
    
    /**
     * Runs every check without stopping at the first failure, so all the error labels are updated
     * in one pass. A failed field shows its message through InputValidator.showTextError, and a
     * passing field hides its label. Returns true only if no check cleared inputsValid.
     */
    private boolean validateInputs() {
        boolean inputsValid     = true;
        final String[] titles = getResources().getStringArray(R.array.profile_titles);
        
        // The last title position is the hint, so it counts as no title chosen.
        if ((spnTitle.getSelectedItemPosition() == (titles.length - 1))) {
            InputValidator.showTextError(context, spnTitle, getString(R.string.profile_error_title),
                txtTitleError);
            inputsValid = false;
        } else {
            txtTitleError.setVisibility(View.GONE);
        }
        
        if (TextUtils.isEmpty(etxtFirstName.getText().toString().trim())) {
            InputValidator.showTextError(context, etxtFirstName,
                getString(R.string.profile_error_first_name_empty), txtFirstNameError);
            inputsValid = false;
        } else if (!InputValidator.isAlphabetic(etxtFirstName.getText().toString().trim())) {
            InputValidator.showTextError(context, etxtFirstName,
                getString(R.string.profile_error_first_name_invalid), txtFirstNameError);
            inputsValid = false;
        } else {
            txtFirstNameError.setVisibility(View.GONE);
        }
        
        // The middle name is optional and is checked only when it is not empty.
        if (!TextUtils.isEmpty(etxtMiddleName.getText().toString().trim())) {
            if (!InputValidator.isAlphabetic(etxtMiddleName.getText().toString().trim())) {
                InputValidator.showTextError(context, etxtMiddleName,
                    getString(R.string.profile_error_middle_name_invalid), txtMiddleNameError);
                inputsValid = false;
            } else {
                txtMiddleNameError.setVisibility(View.GONE);
            }
            
        }
        
        if (TextUtils.isEmpty(etxtLastName.getText().toString().trim())) {
            InputValidator.showTextError(context, etxtLastName,
                getString(R.string.profile_error_last_name_empty), txtLastNameError);
            inputsValid = false;
        } else if (!InputValidator.isAlphabetic(etxtLastName.getText().toString().trim())) {
            InputValidator.showTextError(context, etxtLastName,
                getString(R.string.profile_error_last_name_invalid), txtLastNameError);
            inputsValid = false;
        } else {
            txtLastNameError.setVisibility(View.GONE);
        }
        
        // The checks run in order: empty, then isValidPhone, then length. A value such as 98765
        // that passes isValidPhone still fails with the length message, since it has 5 of the 10
        // characters required.
        if (TextUtils.isEmpty(etxtContact.getText().toString().trim())) {
            InputValidator.showTextError(context, etxtContact,
                getString(R.string.profile_error_contact_empty), txtContactError);
            inputsValid = false;
        } else if (!InputValidator.isValidPhone(etxtContact.getText().toString().trim())) {
            InputValidator.showTextError(context, etxtContact,
                getString(R.string.profile_error_contact_invalid), txtContactError);
            inputsValid = false;
        } else if (TextUtils.getTrimmedLength(etxtContact.getText().toString()) < 10) {
            InputValidator.showTextError(context, etxtContact,
                getString(R.string.general_contact_length_invalid), txtContactError);
            inputsValid = false;
        } else {
            txtContactError.setVisibility(View.GONE);
        }
        
        // A reference contact must be present, valid and at least 10 characters long, but only
        // when the matching reference name is filled in. Otherwise its label is hidden.
        if (!TextUtils.isEmpty(etxtReference1.getText().toString().trim()) && TextUtils.isEmpty(etxtRef1Contact.getText().toString().trim())) {
            InputValidator.showTextError(context, etxtRef1Contact,
                    getString(R.string.reg_error_ref_contact1_empty), txtRef1ContactError);
            inputsValid = false;
        } else if (!TextUtils.isEmpty(etxtReference1.getText().toString().trim())
                && !InputValidator.isValidPhone(etxtRef1Contact.getText().toString().trim())) {
            InputValidator.showTextError(context, etxtRef1Contact,
                    getString(R.string.reg_error_ref_contact1_invalid), txtRef1ContactError);
            inputsValid = false;
        } else if (!TextUtils.isEmpty(etxtReference1.getText().toString().trim()) && TextUtils.getTrimmedLength(etxtRef1Contact.getText().toString()) < 10) {
            InputValidator.showTextError(context, etxtRef1Contact,
                    getString(R.string.ref_contact1_length_invalid), txtRef1ContactError);
            inputsValid = false;
        } else {
            txtRef1ContactError.setVisibility(View.GONE);
        }
        
        if (!TextUtils.isEmpty(etxtReference2.getText().toString().trim()) && TextUtils.isEmpty(etxtRef2Contact.getText().toString().trim())) {
            InputValidator.showTextError(context, etxtRef2Contact,
                    getString(R.string.reg_error_ref_contact2_empty), txtRef2ContactError);
            inputsValid = false;
        } else if (!TextUtils.isEmpty(etxtReference2.getText().toString().trim())
                && !InputValidator.isValidPhone(etxtRef2Contact.getText().toString().trim())) {
            InputValidator.showTextError(context, etxtRef2Contact,
                    getString(R.string.reg_error_ref_contact2_invalid), txtRef2ContactError);
            inputsValid = false;
        } else if (!TextUtils.isEmpty(etxtReference2.getText().toString().trim()) && TextUtils.getTrimmedLength(etxtRef2Contact.getText().toString()) < 10) {
            InputValidator.showTextError(context, etxtRef2Contact,
                    getString(R.string.ref_contact2_length_invalid), txtRef2ContactError);
            inputsValid = false;
        } else {
            txtRef2ContactError.setVisibility(View.GONE);
        }
        
        // Two identical, non-empty reference contacts are flagged on the second field, replacing
        // any message already set there.
        String ref1Contact = etxtRef1Contact.getText().toString().trim();
        if (!ref1Contact.isEmpty() && ref1Contact.equals(etxtRef2Contact.getText().toString().trim())) {
            InputValidator.showTextError(context, etxtRef2Contact,
                    getString(R.string.ref_contacts_same), txtRef2ContactError);
            inputsValid = false;
        }
        
        // The empty check uses the trimmed text, and isValidEmail is given the raw text.
        if (TextUtils.isEmpty(etxtEmail.getText().toString().trim())) {
            InputValidator.showTextError(context, etxtEmail,
                getString(R.string.profile_error_email_empty), txtEmailError);
            inputsValid = false;
        } else if (!InputValidator.isValidEmail(etxtEmail.getText().toString())) {
            InputValidator.showTextError(context, etxtEmail,
                getString(R.string.profile_error_email_invalid), txtEmailError);
            inputsValid = false;
        } else {
            txtEmailError.setVisibility(View.GONE);
        }
        
        // This is the reverse rule: a reference contact with no name flags the name field.
        if (TextUtils.isEmpty(etxtReference1.getText().toString()) && !TextUtils
                .isEmpty(etxtRef1Contact.getText().toString())) {
            InputValidator.showTextError(context, etxtReference1, getString(R.string.reg_ref1_empty),
                txtReference1Error);
            inputsValid = false;
        } else {
            txtReference1Error.setVisibility(View.GONE);
        }
        
        if (TextUtils.isEmpty(etxtReference2.getText().toString()) && !TextUtils
                .isEmpty(etxtRef2Contact.getText().toString())) {
            InputValidator.showTextError(context, etxtReference2, getString(R.string.reg_ref2_empty),
                txtReference2Error);
            inputsValid = false;
        } else {
            txtReference2Error.setVisibility(View.GONE);
        }
        
        // Emptiness is judged on the trimmed text but the 6-character minimum on the raw text. The
        // confirmation is compared with the trimmed password, and only once the password itself
        // passes.
        if (TextUtils.isEmpty(etxtPassword.getText().toString().trim())) {
            InputValidator.showTextError(context, etxtPassword,
                getString(R.string.profile_error_password_empty), txtPasswordError);
            inputsValid = false;
        } else if (etxtPassword.getText().toString().length() < 6) {
            InputValidator.showTextError(context, etxtPassword,
                getString(R.string.profile_error_password_length), txtPasswordError);
            inputsValid = false;
        } else {
            txtPasswordError.setVisibility(View.GONE);
            String confirmPassword = etxtConfirmPassword.getText().toString().trim();
            if (TextUtils.isEmpty(confirmPassword)) {
                InputValidator.showTextError(context, etxtConfirmPassword,
                    getString(R.string.profile_error_confirm_password_empty),
                    txtConfirmPasswordError);
                inputsValid = false;
            } else if (!confirmPassword.equals(etxtPassword.getText().toString().trim())) {
                InputValidator.showTextError(context, etxtConfirmPassword,
                    getString(R.string.profile_error_password_match), txtConfirmPasswordError);
                inputsValid = false;
            } else {
                txtConfirmPasswordError.setVisibility(View.GONE);
            }
        }
        
        // Reset so a result from an earlier run cannot carry over.
        subServiceSelected = false;
        
        // The hint at the last position means no service is chosen. Otherwise at least one
        // sub-service must still be ticked.
        if (spnServices.getSelectedItemPosition() != (services.size() - 1)) {
            
            txtServicesError.setVisibility(View.GONE);
            
            for (int i = 0; i < subServiceChecked.length; i++) {
                if (subServiceChecked[i]) {
                    subServiceSelected = true;
                    break;
                }
            }
            
            if (!subServiceSelected) {
                InputValidator.showTextError(context, spnServices,
                    getString(R.string.profile_error_sub_services), txtSubServicesError);
                inputsValid = false;
            } else {
                txtSubServicesError.setVisibility(View.GONE);
            }
        } else {
            InputValidator.showTextError(context, spnServices,
                getString(R.string.profile_error_services), txtServicesError);
            inputsValid = false;
        }
        
        // Reads the same flag again. When the hint is selected the flag stays false, so the
        // sub-service message is shown along with the services message.
        if (!subServiceSelected) {
            InputValidator.showTextError(context, spnServices,
                getString(R.string.profile_error_sub_services), txtSubServicesError);
            inputsValid = false;
        } else {
            txtSubServicesError.setVisibility(View.GONE);
        }
        
        // An unticked terms box has no error label; the agree row is shaken instead.
        if (!checkAgreeTerms.isChecked()) {
            ViewShaker.shake(lytAgree);
            inputsValid = false;
        }
        return inputsValid;
    }
    
    /**
     * The mobile number captured by submitRegistration for the OTP step.
     */
    private String contact;
    /**
     * Passes the submitted number to OTPFragment with isForRegistration set and swaps it in
     * through LoginActivity.replaceFragment, so the host activity must be a LoginActivity.
     */
    private void openOtpScreen() {
        OTPFragment fragment = new OTPFragment();
        Bundle      bundle  = new Bundle();
        bundle.putString("mobileNumber", contact);
        bundle.putBoolean("isForRegistration", true);
        fragment.setArguments(bundle);
        ((LoginActivity) getActivity()).replaceFragment(fragment, false);
    }
    
    /**
     * Sets the shared flag, hides the keyboard and shows the progress bar.
     */
    private void showProgress() {
        inProgress = true;
        LoaderHelper.hideKeyboard(getActivity());
        progressRegister.setVisibility(View.VISIBLE);
    }
    
    /**
     * Clears the shared flag and hides the progress bar.
     */
    private void hideProgress() {
        inProgress = false;
        progressRegister.setVisibility(View.GONE);
    }
    
    /*
     * ---------------------------------------------------------------------------------------------------------------------------------------
     * LIFE CYCLE METHODS
     * ---------------------------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialize runs right after inflation, so the bindings, spinners and first request are
        // set up before the view is returned.
        rootView = (ViewGroup) inflater
            .inflate(R.layout.login_fragment_register, container, false);
        initialize();
    
        // The Unbinder kept here is the one released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
    
        return rootView;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the view is destroyed, getView() returns null, so replies still pending return
        // early.
        unbinder.unbind();
    }
    
    /*
     * ---------------------------------------------------------------------------------------------------------------------------------------
     * OnClick Listeners
     * ---------------------------------------------------------------------------------------------------------------------------------------
     */
    
    @OnClick({R.id.btnRegister, R.id.txtRegisterBackToLogin})
    public void onViewClicked(View view) {
        // Taps are ignored entirely while a request is running.
        if (!inProgress) {
            switch (view.getId()) {
                case R.id.txtRegisterBackToLogin:
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                    break;
                case R.id.btnRegister:
                    // Submitting needs a host activity and a form that passes every check.
                    if (getActivity() != null && validateInputs()) {
                        if (!inProgress) {
                            submitRegistration();
                        }
                    }
                    break;
            }
        }
    }
    
    /**
     * Draws an underline in the given colour. Implementing UpdateAppearance marks it as a span
     * that only changes how text is drawn.
     */
    class UnderlineSpan extends CharacterStyle implements UpdateAppearance {
        
        private int color;
        
        private UnderlineSpan(int color) {
            this.color = color;
        }
        
        // Uses the hidden coloured-underline API when present, else a plain underline
        @Override
        public void updateDrawState(TextPaint textPaint) {
            try {
                // Looks up setUnderlineText(int, float) and passes the colour with a thickness of
                // 2. Any failure to find or call it falls back to a plain underline.
                Method setUnderlineTextMethod = TextPaint.class.getMethod("setUnderlineText", int.class, float.class);
                setUnderlineTextMethod.invoke(textPaint, color, 2f);
            } catch (Exception e) {
                textPaint.setUnderlineText(true);
            }
        }
    }
}
