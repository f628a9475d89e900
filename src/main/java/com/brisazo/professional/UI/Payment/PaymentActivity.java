/*
 * Shows a professional's bank account and payment summary, lets them edit and save the account
 * details, and opens the payment history or pending-payment screens. Each onResume fetches the
 * details with a GET request, fills the form, the service count and the pending amount, then
 * chooses between the editable form and the read-only summary through refreshAccountDetailsView
 * and updateEditableState. Saving runs validateFields first and then POSTs the trimmed form
 * values; on success the stored editable flag is set to false, which locks the form. setLoading
 * and finishLoading bracket both requests, toggling the progress bar, the parent layout and the
 * static isLoading flag that the Save click checks. The fields bankName, accountNumber and
 * amountWithMe keep the last fetched or saved values that the summary labels and the pay card
 * read.
 */
package com.brisazo.professional.UI.Payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.brisazo.professional.UI.Payment.PaymentEventDetails.PaymentEventActivity;
import com.brisazo.professional.UI.Payment.PaymentHistory.PaymentHistoryActivity;
import com.brisazo.professional.Utils.InputValidator;
import com.brisazo.professional.Utils.LoaderHelper;
import com.brisazo.professional.Utils.SnackbarUtils;
import com.brisazo.professional.Utils.ToastUtils;

import java.util.Arrays;

import org.json.JSONObject;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import brisazo.model.ApiResponse;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import brisazo.storage.AppPrefs;
import brisazo.logging.AppLogger;

public class PaymentActivity extends AppCompatActivity {

    /**
     * Static, so one flag is shared by every instance of this activity. setLoading sets it and
     * finishLoading clears it, and only the Save click reads it, ignoring taps while a request is
     * outstanding.
     */
    private static boolean isLoading = false;

    @BindView(R.id.txtPaymentDetailsAccountNo)
    TextView txtAccNo;
    @BindView(R.id.txtAccountDetailsLabel)
    TextView txtAccountDetailsLabel;
    @BindView(R.id.etxtPaymentDetailsAccountName)
    EditText etxtAccName;
    @BindView(R.id.etxtPaymentDetailsIFSC)
    EditText etxtIFSC;
    @BindView(R.id.etxtPaymentDetailsBankName)
    EditText etxtBankName;
    @BindView(R.id.etxtPaymentDetailsAccountNo)
    EditText etxtAccountNo;
    @BindView(R.id.txtPaymentDetailsBankName)
    TextView txtBankName;
    @BindView(R.id.etxtPaymentDetailsBranchName)
    EditText etxtBranchName;
    @BindView(R.id.spnPaymentDetailsAccountType)
    Spinner spnAccountType;
    @BindView(R.id.txtPaymentDetailsNumberOfServices)
    TextView txtNumberOfServices;
    @BindView(R.id.txtPaymentDetailsMyAmount)
    TextView txtMyAmt;
    @BindView(R.id.txtlytPaymentDetailsAccountName)
    TextInputLayout txtlytAccountName;
    @BindView(R.id.txtlytPaymentDetailsIfsc)
    TextInputLayout txtlytIfsc;
    @BindView(R.id.txtlytPaymentDetailsBankName)
    TextInputLayout txtlytBankName;
    @BindView(R.id.txtlytPaymentDetailsBranchName)
    TextInputLayout txtlytBranchName;
    @BindView(R.id.txtlytPaymentDetailsAccountType)
    TextInputLayout txtlytAccountType;
    @BindView(R.id.progressPayment)
    ProgressBar progressPayment;
    @BindView(R.id.rlytPaymentParent)
    RelativeLayout rlytParent;
    @BindView(R.id.etxtPaymentDetailsAccountType)
    TextInputEditText etxtAccountType;
    @BindView(R.id.rlytBankDetails)
    RelativeLayout rlytBankDetails;
    @BindView(R.id.txtlytPaymentDetailsAccountNo)
    TextInputLayout txtlytAccountNo;
    @BindView(R.id.rlyPaymentAccountDetails)
    RelativeLayout rlyAccountDetails;
    @BindView(R.id.btnPaymentDetailsSave)
    Button btnSave;

    /**
     * Holds this activity and serves as the Context for the adapter, the stored preferences,
     * snackbars, toasts and intents.
     */
    private Context context;
    /**
     * True while the read-only summary labels show instead of the form. showAccountDetails always
     * stores the opposite of its argument, so passing summaryVisible back in flips between the two
     * views.
     */
    private boolean summaryVisible;
    /**
     * Raw pending amount text from the server, with no currency sign. It starts empty, and the pay
     * card compares it with "0" to decide whether there is anything to pay.
     */
    private String amountWithMe;
    /**
     * Last fetched or saved bank name. When editing is locked, updateEditableState copies it into
     * the summary label.
     */
    private String bankName;
    /**
     * Last fetched or saved account number, shown in the summary label when editing is locked, the
     * same way as bankName.
     */
    private String accountNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activity);
        // Must follow setContentView so the layout's views exist; it fills every @BindView field
        // and wires the @OnClick handler.
        ButterKnife.bind(this);

        // Variable Initialization
        context = this;
        // The summary starts as the visible state until the fetched data chooses otherwise.
        summaryVisible = true;
        amountWithMe = "";
        bankName = "";
        accountNumber = "";

        // Uniform auto-size, so long service counts or amounts shrink to fit instead of
        // being cut off.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(txtNumberOfServices, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(txtMyAmt, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        // Runs after context is assigned, because the adapter is built from it.
        setupAccountTypeSpinner();

        // Adding all-caps to all fields
        InputFilter[] filters = etxtAccName.getFilters();
        InputFilter[] capsFilters = new InputFilter[filters.length + 1];

        System.arraycopy(filters, 0, capsFilters, 0, filters.length);
        capsFilters[filters.length] = new InputFilter.AllCaps();

        etxtAccName.setFilters(capsFilters);

        filters = etxtIFSC.getFilters();
        capsFilters = new InputFilter[filters.length + 1];

        System.arraycopy(filters, 0, capsFilters, 0, filters.length);
        capsFilters[filters.length] = new InputFilter.AllCaps();

        etxtIFSC.setFilters(capsFilters);

        filters = etxtBankName.getFilters();
        capsFilters = new InputFilter[filters.length + 1];

        System.arraycopy(filters, 0, capsFilters, 0, filters.length);
        capsFilters[filters.length] = new InputFilter.AllCaps();

        etxtBankName.setFilters(capsFilters);

        filters = etxtBranchName.getFilters();
        capsFilters = new InputFilter[filters.length + 1];

        System.arraycopy(filters, 0, capsFilters, 0, filters.length);
        capsFilters[filters.length] = new InputFilter.AllCaps();

        etxtBranchName.setFilters(capsFilters);
    }

    /**
     * <p> Toggles the account details view </p>
     * @param showAccountDetails determines whether to show BankDetails Update view or the BankDetails Summary view
     */
    private void showAccountDetails(boolean showAccountDetails) {
        LoaderHelper.hideKeyboard(this);
        if (showAccountDetails) {
            rlyAccountDetails.setVisibility(View.VISIBLE);
            txtBankName.setVisibility(View.GONE);
            txtAccNo.setVisibility(View.GONE);
            // The flag records the opposite of the argument, so a later
            // showAccountDetails(summaryVisible) switches back to the other view.
            summaryVisible = false;
        }
        else {
            rlyAccountDetails.setVisibility(View.GONE);
            txtBankName.setVisibility(View.VISIBLE);
            txtAccNo.setVisibility(View.VISIBLE);
            summaryVisible = true;
        }
    }

    /**
     * <p> Checks for correctness of user's account details </p>
     * @return true if all fields entered correctly; false otherwise
     */
    private boolean validateFields() {

        // Every field is checked even after one fails, so all errors appear at once. isValid only
        // ever moves from true to false.
        boolean isValid = true;

        if (TextUtils.isEmpty(etxtAccountNo.getText().toString().trim())) {
            InputValidator.setInputError(context, txtlytAccountNo, getString(R.string.payment_account_number_empty));
            isValid = false;
        }
        else if (TextUtils.getTrimmedLength(etxtAccountNo.getText().toString()) < 9) {
            InputValidator.setInputError(context, txtlytAccountNo, getString(R.string.payment_account_number_length));
            isValid = false;
        }
        else {
            InputValidator.clearInputError(context, txtlytAccountNo);
        }

        if (TextUtils.isEmpty(etxtAccName.getText().toString().trim())) {
            InputValidator.setInputError(context, txtlytAccountName, getString(R.string.payment_account_name_empty));
            isValid = false;
        }
        else {
            InputValidator.clearInputError(context, txtlytAccountName);
        }

        if (TextUtils.isEmpty(etxtBankName.getText().toString().trim())) {
            InputValidator.setInputError(context, txtlytBankName, getString(R.string.payment_bank_name_empty));
            isValid = false;
        }
        else {
            InputValidator.clearInputError(context, txtlytBankName);
        }

        if (TextUtils.isEmpty(etxtBranchName.getText().toString().trim())) {
            InputValidator.setInputError(context, txtlytBranchName, getString(R.string.payment_branch_empty));
            isValid = false;
        }
        else {
            InputValidator.clearInputError(context, txtlytBranchName);
        }

        if (TextUtils.isEmpty(etxtIFSC.getText().toString().trim())) {
            InputValidator.setInputError(context, txtlytIfsc, getString(R.string.payment_ifsc_empty));
            isValid = false;
        }
        else if (etxtIFSC.getText().toString().trim().length() != 11) {
            InputValidator.setInputError(context, txtlytIfsc, getString(R.string.payment_ifsc_length));
            isValid = false;
        }
        else if (!InputValidator.isValidIfsc(etxtIFSC.getText().toString().trim())) {
            InputValidator.setInputError(context, txtlytIfsc, getString(R.string.payment_ifsc_invalid));
            isValid = false;
        }
        else {
            InputValidator.clearInputError(context, txtlytIfsc);
        }

        return isValid;
    }

    /**
     * <p> Sets the adapter for Spinner for Account Type </p>
     */
    private void setupAccountTypeSpinner() {

        // Options come from the payment_details_acct_types array. The same array is indexed by
        // position in onItemSelected, in fetchPaymentDetails and in updatePaymentDetails, so the
        // adapter order and those lookups stay in step.
        ArrayAdapter<CharSequence> accountTypeAdapter =
                ArrayAdapter.createFromResource(context, R.array.payment_details_acct_types, R.layout.general_spinner_layout);
        accountTypeAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        spnAccountType.setAdapter(accountTypeAdapter);
        spnAccountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen label is copied into etxtAccountType, whose own click opens this
                // spinner through performClick.
                String[] accountArray = context.getResources().getStringArray(R.array.payment_details_acct_types);
                etxtAccountType.setText(accountArray[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * <p> Toggles the loading views (progress bar, background) </p>
     * @param loadData whether the parent layout stays visible while loading
     */
    private void setLoading(boolean loadData) {

        // With loadData false the whole parent layout is hidden, leaving only the progress bar, as
        // on the initial fetch. With true the form stays visible behind it, as when saving.
        LoaderHelper.hideKeyboard(this);
        rlytParent.setVisibility((loadData)?View.VISIBLE:View.GONE);
        isLoading = true;
        progressPayment.setVisibility(View.VISIBLE);
    }

    private void fetchPaymentDetails() {

        // The body is parsed with Gson into an ApiResponse wrapping a raw JsonElement. A null
        // error means success, and the data is then read as a JsonObject with each key taken as a
        // string, except isEditable, which is read as a boolean.
        Response.Listener<JSONObject> listener = response -> {

            ApiResponse<JsonElement> apiData = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<JsonElement>>(){}.getType());
            if(apiData.getError() == null){
                // accountNumber and bankName are kept apart from the EditTexts, so the locked
                // summary can show the server's values through updateEditableState.
                accountNumber = ((JsonObject) apiData.getData()).get("accountNumber").getAsString();
                etxtAccountNo.setText(((JsonObject) apiData.getData()).get("accountNumber").getAsString());
                etxtAccName.setText(((JsonObject) apiData.getData()).get("accountName").getAsString());
                etxtIFSC.setText(((JsonObject) apiData.getData()).get("ifscCode").getAsString());
                etxtBankName.setText(((JsonObject) apiData.getData()).get("bank").getAsString());
                bankName = ((JsonObject) apiData.getData()).get("bank").getAsString();
                etxtBranchName.setText(((JsonObject) apiData.getData()).get("branch").getAsString());
                txtNumberOfServices.setText(((JsonObject) apiData.getData()).get("numberOfServices").getAsString());
                amountWithMe = ((JsonObject) apiData.getData()).get("amountWithMe").getAsString();
                // The label gets a currency sign prefix, while amountWithMe keeps the bare text
                // for the pay card's "0" check.
                txtMyAmt.setText("\u20B9 " + amountWithMe);

                // The server's isEditable flag is stored in AppPrefs, and updateEditableState
                // reads it back below to lock or unlock the form.
                AppPrefs.getInstance().setEditable(context, ((JsonObject) apiData.getData()).get("isEditable").getAsBoolean());

                String[] accountArray = getResources().getStringArray(R.array.payment_details_acct_types);
                String selectedAccountType = ((JsonObject) apiData.getData()).get("accountType").getAsString();
                // The server's account type string must match an array entry exactly. An unknown
                // value gives -1 and leaves the spinner's current selection unchanged.
                int index = Arrays.asList(accountArray).indexOf(selectedAccountType);
                if (index != -1) {
                    spnAccountType.setSelection(index);
                }
                // Order matters here. refreshAccountDetailsView picks the form or the summary from
                // the filled fields, and then updateEditableState overrides the visibility of the
                // summary labels from the editable flag.
                refreshAccountDetailsView();
                updateEditableState();
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "PaymentActivity", "makeRequestForPaymentDetails", apiData.getError().toString());
                SnackbarUtils.showSnackbar(context, rlytParent, apiData.getError().getMessage());
            }
            // Runs after either branch, so a server-reported error still reveals the parent layout
            // along with its snackbar.
            finishLoading(true);
        };
        // Transport failures are logged and handed to VolleyErrorHandler, and finishLoading(false)
        // keeps the parent layout hidden.
        Response.ErrorListener errorListener = error -> {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "PaymentActivity", "makeRequestForPaymentDetails", "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
            finishLoading(false);
        };
        // The form is hidden during the fetch; only the progress bar shows until one of the
        // listeners calls finishLoading.
        setLoading(false);
        AppLogger.getInstance().log(AppLogger.LogLevel.Info, "PaymentActivity", "makeRequestForPaymentDetails", "Call to API for payment details");
        // GET with no body; the result arrives on one of the two listeners above.
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.GET, "https://backend.example/API/Get_Professional_bank_Details.php", null, listener, errorListener);
    }

    /**
     * Clears isLoading and hides the progress bar. loadSucceeded decides whether the parent layout
     * is shown or stays hidden.
     */
    private void finishLoading(boolean loadSucceeded) {

        isLoading = false;
        rlytParent.setVisibility((loadSucceeded)?View.VISIBLE:View.GONE);
        progressPayment.setVisibility(View.GONE);
    }

    /**
     * <p> Refreshes the view for Account Details view and Account Details summary view </p>
     */
    private void refreshAccountDetailsView() {
        // The edit form opens when any of the five text fields is blank after trimming; only when
        // all five are filled does the summary show. The account type is not part of this check.
        // Example: a fetched record with an empty branch opens the form.
        showAccountDetails((TextUtils.isEmpty(etxtAccountNo.getText().toString().trim())
                || TextUtils.isEmpty(etxtAccName.getText().toString().trim())
                || TextUtils.isEmpty(etxtBankName.getText().toString().trim())
                || TextUtils.isEmpty(etxtBranchName.getText().toString().trim())
                || TextUtils.isEmpty(etxtIFSC.getText().toString().trim())));
    }

    private void updatePaymentDetails() {

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ApiResponse<JsonElement> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<JsonElement>>() {
                }.getType());
                if (apiResponse.getError() == null) {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "PaymentActivity", "makeRequestForUpdatingPaymentDetails", "Suceess for API");
                    SnackbarUtils.showSnackbar(context, rlytParent, getString(R.string.payment_details_update_success));
                    // If the form was open (summaryVisible false), this switches back to the
                    // summary after a successful save.
                    showAccountDetails(summaryVisible);
                    // The details are locked locally by writing false to the editable flag;
                    // updateEditableState then disables the inputs, hides Save and fills the
                    // summary labels.
                    AppPrefs.getInstance().setEditable(context, false);
                    updateEditableState();
                } else {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "PaymentActivity", "makeRequestForUpdatingPaymentDetails", apiResponse.getError().toString());
                    SnackbarUtils.showSnackbar(context, rlytParent, apiResponse.getError().getMessage());
                }
                finishLoading(true);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "PaymentActivity", "makeRequestForUpdatingPaymentDetails", "API Error");
                VolleyErrorHandler.getVolleyErrorMessage(context, error);
                // Passing true shows the parent layout again after a failed save, so the entered
                // values stay on screen.
                finishLoading(true);
            }
        };
        // Keeps the form on screen behind the progress bar while saving.
        setLoading(true);
        JsonObject params = new JsonObject();

        // The trimmed account number and bank name are stored before sending, so after a
        // successful save the summary labels show exactly what was submitted.
        accountNumber = etxtAccountNo.getText().toString().trim();
        params.addProperty("accountNumber", accountNumber);
        params.addProperty("accountName", etxtAccName.getText().toString().trim());

        bankName = etxtBankName.getText().toString().trim();
        params.addProperty("bank", bankName);
        params.addProperty("branch", etxtBranchName.getText().toString().trim());
        params.addProperty("ifscCode", etxtIFSC.getText().toString().trim());
        // Account type is sent by looking up the spinner's selected position in the same string
        // array that fills the adapter.
        params.addProperty("accountType", getResources().getStringArray(R.array.payment_details_acct_types)[spnAccountType.getSelectedItemPosition()]);

        AppLogger.getInstance().log(AppLogger.LogLevel.Info, "PaymentActivity", "makeRequestForUpdatingPaymentDetails", "Call to API for updating payment details");
        // POST with the JSON object serialized as the request body.
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://backend.example/API/Update_Professional_bank_deatils.php", params.toString(), listener, errorListener);
    }

    private void updateEditableState() {

        // When editing is locked, all six inputs are disabled, Save is hidden, the label shows the
        // view icon and the summary labels show bankName and accountNumber. Otherwise the reverse
        // happens and the summary labels are hidden.
        if(!AppPrefs.getInstance().isEditable(context)) {
            etxtAccName.setEnabled(false);
            etxtAccountNo.setEnabled(false);
            etxtIFSC.setEnabled(false);
            etxtBankName.setEnabled(false);
            etxtBranchName.setEnabled(false);
            etxtAccountType.setEnabled(false);
            btnSave.setVisibility(View.GONE);
            txtAccountDetailsLabel.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.payment_details_view,0);
            txtBankName.setVisibility(View.VISIBLE);
            txtAccNo.setVisibility(View.VISIBLE);
            txtBankName.setText(bankName);
            txtAccNo.setText(accountNumber);
        }
        else {
            etxtAccName.setEnabled(true);
            etxtAccountNo.setEnabled(true);
            etxtIFSC.setEnabled(true);
            etxtBankName.setEnabled(true);
            etxtBranchName.setEnabled(true);
            etxtAccountType.setEnabled(true);
            btnSave.setVisibility(View.VISIBLE);
            txtAccountDetailsLabel.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.profile_document_edit,0);
            txtBankName.setVisibility(View.GONE);
            txtAccNo.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the inflated menu_payment items be displayed.
        getMenuInflater().inflate(R.menu.menu_payment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the history item is handled here. Every selection, handled or not, still goes to
        // super.onOptionsItemSelected, whose result is returned.
        switch(item.getItemId()) {
            case R.id.menu_payment_history:
                startActivity(new Intent(context, PaymentHistoryActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the details each time the activity
        // resumes, for example after returning from the history or payment screens.
        fetchPaymentDetails();
    }

    @OnClick({R.id.etxtPaymentDetailsAccountType, R.id.rlytBankDetails, R.id.btnPaymentDetailsSave, R.id.cardPay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.etxtPaymentDetailsAccountType:
                spnAccountType.performClick();
                break;
            case R.id.rlytBankDetails:
                showAccountDetails(summaryVisible);
                break;
            case R.id.btnPaymentDetailsSave:
                // Taps on Save are ignored while a request is running. Otherwise the fields are
                // validated, and nothing is sent if any check fails.
                if (!isLoading) {
                    if (validateFields())
                        updatePaymentDetails();
                }
                break;
            case R.id.cardPay:
                // amountWithMe is the raw server text, so only an exact "0" (ignoring case) shows
                // the no-pending toast. "0.00", or the empty string before the first fetch
                // finishes, opens PaymentEventActivity instead.
                if(amountWithMe.equalsIgnoreCase("0")) {
                    ToastUtils.showShortToast(context, getString(R.string.payment_details_no_pending));
                } else {
                    startActivity(new Intent(context, PaymentEventActivity.class));
                }
                break;
        }
    }
}
