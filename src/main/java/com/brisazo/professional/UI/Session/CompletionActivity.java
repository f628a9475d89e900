/*
 * Records the completion of one booked session. The session is loaded by the id in the launching
 * intent, and the form is shown only if no earlier session is still pending. The user confirms the
 * actual date and time and writes a note; for an unpaid session with a payment section, they also
 * pick cash or cheque and enter the amount, with cheque details and a camera photo for a cheque.
 * On submit, every field is validated first. A cheque photo is uploaded before the completion
 * request so that its returned image id can go with the cheque details. Completing the final
 * session of a booking then leads through a verification dialog to the job closer screen. The
 * `session` field, the actual start and end dates, and the `requestInProgress` flag are the state
 * that the pickers, validation and requests share.
 */
package com.brisazo.professional.UI.Session;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.NetworkRoundedImageView;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.General.DialogUtils;
import com.brisazo.professional.Utils.DateUtils;
import com.brisazo.professional.Utils.InputValidator;
import com.brisazo.professional.Utils.LoaderHelper;
import com.brisazo.professional.Utils.SnackbarUtils;
import com.brisazo.professional.Utils.ToastUtils;
import com.brisazo.professional.Utils.ViewShaker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import brisazo.network.VolleyRequests;
import brisazo.network.VolleyErrorHandler;
import brisazo.model.ApiResponse;
import brisazo.model.Session;
import brisazo.logging.AppLogger;
import brisazo.crash.CrashReporter;
import brisazo.image.ImageUtils;

/**
 * Every view field below is filled by ButterKnife.bind in onCreate, so none of them can be touched
 * before that call.
 */
public class CompletionActivity extends AppCompatActivity {

    @BindView(R.id.txtCompletionPatientName)
    TextView txtPatientName;
    @BindView(R.id.txtCompletionContact)
    TextView txtContactNumber;
    @BindView(R.id.nimgCompletionPatient)
    NetworkRoundedImageView imgCompletionPatient;
    /**
     * Filled with the session payment's amountDue to two decimals, and shown only while the
     * payment section is visible.
     */
    @BindView(R.id.e_CompletionAmountToBeReceived)
    TextInputEditText etxtAmountToBeReceived;
    /**
     * Holds the sum of the payment's amount and amountDue, not amountDue alone.
     */
    @BindView(R.id.e_CompletionCost)
    TextInputEditText etxtCost;
    /**
     * Hidden until a payment mode is chosen; validation then compares its value with amountDue.
     */
    @BindView(R.id.e_CompletionAmountReceived)
    TextInputEditText etxtAmountReceived;
    @BindView(R.id.e_CompletionChequeNo)
    TextInputEditText etxtChequeNo;
    @BindView(R.id.e_CompletionNote)
    TextInputEditText etxtNote;
    @BindView(R.id.btnCompletionSubmit)
    Button btnSubmit;
    @BindView(R.id.txtCompletionPaymentMode)
    TextView txtPaymentMode;
    @BindView(R.id.txtlytCompletionAmountToBeReceived)
    TextInputLayout txtlytAmountToBeReceived;
    @BindView(R.id.txtlytCompletionCost)
    TextInputLayout txtlytCost;
    @BindView(R.id.txtCompletionPaymentModeError)
    TextView txtPaymentModeError;
    /**
     * Shown only when the payment is unpaid and its type is not 2; its listener in
     * populateSessionDetails decides which cheque fields appear.
     */
    @BindView(R.id.rgCompletionPaymentMode)
    RadioGroup rgrpPayMode;
    @BindView(R.id.rbtnCompletionCash)
    RadioButton rbtnCash;
    @BindView(R.id.rbtnCompletionCheque)
    RadioButton rbtnCheque;
    @BindView(R.id.e_CompletionChequeBy)
    TextInputEditText etxtBank;
    @BindView(R.id.txtlytCompletionChequeno)
    TextInputLayout txtlytChequeNo;
    @BindView(R.id.txtlytCompletionChequeBy)
    TextInputLayout txtlytBank;
    @BindView(R.id.txtlytCompletionAmountReceived)
    TextInputLayout txtlytAmountReceived;
    @BindView(R.id.txtlytCompletionNote)
    TextInputLayout txtlytNote;
    @BindView(R.id.txtlytCompletionTime)
    TextInputLayout txtlytTime;
    @BindView(R.id.txtCompletionEvent)
    TextView txtEvent;
    @BindView(R.id.txtlytCompletionDate)
    TextInputLayout txtlytDate;
    /**
     * Prefilled with the scheduled start day and replaced by showDatePicker; it is only a label
     * for actualStartDate and actualEndDate.
     */
    @BindView(R.id.etxtCompletionDate)
    TextInputEditText etxtDate;
    @BindView(R.id.txtlytCompletionChequeDate)
    TextInputLayout txtlytChequeDate;
    @BindView(R.id.etxtCompletionChequeDate)
    TextInputEditText etxtChequeDate;
    /**
     * Shows the chosen time range in 12-hour form; it is changed only when showTimePicker accepts
     * a start that is before the end.
     */
    @BindView(R.id.etxCompletionTime)
    TextInputEditText etxtTime;
    @BindView(R.id.txtCompletionChequeDetails)
    TextView txtChequeImage;
    @BindView(R.id.txtCompletionChequeImageError)
    TextView txtChequeImageError;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Tapping this image launches the camera; after a good capture its default bitmap becomes the
     * decoded photo.
     */
    @BindView(R.id.nimgCompletionCheque)
    NetworkRoundedImageView nimgCheque;
    @BindView(R.id.llytparent)
    LinearLayout llytparent;

    /**
     * Set to this activity in onCreate and used as the Context for dialogs, pickers, requests and
     * intents.
     */
    private Context context;
    /**
     * 24-hour strings from DateUtils.formatTime, kept only to build the text of etxtTime.
     */
    private String startTime;
    private String endTime;
    /**
     * Null until loadSessionDetails succeeds. populateSessionDetails, both pickers, validation and
     * both submit requests dereference it, so none of them may run before the load.
     */
    private Session session;
    /**
     * Raised by setLoading and cleared by stopLoading. Submit, the time picker and the session
     * date picker do nothing while it is true.
     */
    private boolean requestInProgress=false;
    /**
     * Content URI from FileProvider that the camera writes into. onActivityResult decodes the
     * photo back through this URI.
     */
    private Uri chequeImageUri;
    /**
     * Stays null until a captured photo has decoded. Cheque validation fails while it is null, and
     * submit opens the upload file from it.
     */
    private String chequeImagePath;
    /** The file the camera is writing; it becomes chequeImagePath once it holds a photo. */
    private String capturedImagePath;
    /**
     * Both dates start as the scheduled start and end, then move with the date and time pickers.
     * They are sent as the actual start and end times.
     */
    private Date actualStartDate;
    private Date actualEndDate;
    /**
     * Null until a cheque date is picked; validation checks the text field, and this value is what
     * the request sends.
     */
    private Date chequeDate;

    /**
     * Day chosen for the session, seeded from the scheduled start; showTimePicker builds both
     * actual dates on this day, with the month as DatePickerDialog reports it.
     */
    private int selectedYear,selectedMonth,selectedDay;

    /**
     * Uploads the cheque photo as a multipart request, then chains into markSessionComplete. The
     * spinner stays up across both requests, so only failures of this upload stop it here.
     */
    private void uploadCheque(File fileToUpload) {
        Response.Listener<String> responseListener = response -> {

            // The anonymous TypeToken subclass keeps the generic type, so Gson parses the data
            // member as a JsonObject instead of a map.
            Type listType = new TypeToken<ApiResponse<JsonObject>>() {
            }.getType();
            ApiResponse<JsonObject> apiResponse= ApplicationController.gson.fromJson(response, listType);
            if (apiResponse.getError() == null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "CompletionActivity", "makeRequestToUploadCheque", "Image of cheque uploaded successfully");
                // The image id returned by the server becomes imageId in the cheque details of the
                // completion request.
                markSessionComplete(apiResponse.getData().get("id").getAsLong());
            } else {
                SnackbarUtils.showSnackbar(context, llytparent, apiResponse.getError().getMessage());
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "CompletionActivity", "makeRequestToUploadCheque", apiResponse.getError().toString());

                // on success the completion request now running stops the loading itself
                stopLoading(true);
            }
        };//response

        Response.ErrorListener errorListener = error -> {
            if (error != null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "CompletionActivity", "makeRequestToUploadCheque", "error Response" + error.getMessage(), null);
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "CompletionActivity", "makeRequestToUploadCheque", "error Response" + error.getMessage(), null);
            }
            // Passes the error to the shared handler after logging, and then frees the form for
            // another submit.
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
            stopLoading(true);


        };//error

        // The upload carries the appointment id in a Sessionid header, not in the multipart body.
        Map<String, String> buildThumbHeader = new HashMap<>();
        buildThumbHeader.put("Sessionid", String.valueOf(session.getAppointmentId()));

        setLoading(true);
        // The file goes in a part named "filename". The progress callback is empty, so no upload
        // progress is shown.
        VolleyRequests.getInstance().uploadMultipartWithHeaders("https://api.example/API/upload_cheque.php", "filename", fileToUpload,
                "", "", errorListener, responseListener, progress -> {
                }, buildThumbHeader);
    }


    /**
     * Raises the busy flag, hides the keyboard and shows the spinner. With true the form stays
     * visible under the spinner; with false the whole parent layout is removed.
     */
    private void setLoading(boolean disableUI) {
        this.requestInProgress = true;
        LoaderHelper.hideKeyboard(this);
        progressBar.setVisibility(View.VISIBLE);
        llytparent.setVisibility(disableUI ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears the busy flag and hides the spinner. The argument decides whether the form is shown
     * again: loading failures pass false, so an empty form never appears.
     */
    private void stopLoading(boolean disableUI) {
        this.requestInProgress = false;
        progressBar.setVisibility(View.GONE);
        llytparent.setVisibility(disableUI?View.VISIBLE:View.GONE);
    }

    /**
     * The picker opens on the session's scheduled start day. It allows only days from that day up
     * to now, so a completion can be neither before its booking nor in the future.
     */
    private void showDatePicker() {
        Date today=session.getStartDateTime();
        int year=DateUtils.getYear(today);
        int month=DateUtils.getMonth(today);
        int day=DateUtils.getDayOfMonth(today);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.DatePickerTheme, (view, year1, month1, dayOfMonth) -> {
            // Stored so that a later time selection is built on this same day.
            selectedYear=year1;
            selectedDay=dayOfMonth;
            selectedMonth=month1;
            // the times already chosen move to the picked day
            actualStartDate = DateUtils.createDateTime(dayOfMonth, month1, year1, DateUtils.getHourOfDay(actualStartDate), DateUtils.getMinute(actualStartDate));
            actualEndDate = DateUtils.createDateTime(dayOfMonth, month1, year1, DateUtils.getHourOfDay(actualEndDate), DateUtils.getMinute(actualEndDate));
            Date date = DateUtils.createDate(dayOfMonth, month1, year1);
            etxtDate.setText(DateUtils.formatDateDisplay(date));
        }, year, month, day);
        datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        datePickerDialog.getDatePicker().setMinDate(DateUtils.getMillis(today));

        datePickerDialog.show();
    }

    /**
     * Posts the completion. chequeImageId is 0 unless the call comes from a successful cheque
     * upload, and it is read only when the cheque radio is checked.
     */
    private void markSessionComplete(long chequeImageId) {
        Response.Listener<JSONObject> responseListener = response -> {
            ApiResponse< Session> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<Session>>() {
            }.getType());
            // Stopping before the branch brings the form back in every outcome, including error
            // dialogs.
            stopLoading(true);
            if (apiResponse.getError() == null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "CompletionActivity", "makeRequestForMarkingSessionAsComplete", "API - Success - ");

                // Session close verification
                if(session.getSessionIndex()==session.getTotalSessions()){
                    new VerifyCompletionDialog(context,session.getAppointmentId(),()->{
                        // verification done successfully, start Job closer activity
                        Intent sessionJobCloser=new Intent(context, SessionJobCloserActivity.class);
                        sessionJobCloser.putExtra("id",session.getAppointmentId());
                        context.startActivity(sessionJobCloser);
                        finish();
                    }).show();
                }
                else{
                    finish();
                }
           // END - Session close verification
            } else {

                // Error code 3 gets a two-button alert with the server's message. The positive
                // button opens the dialer with the number pre-filled (ACTION_DIAL places no call
                // itself), and the negative button does nothing. Any other error code is only
                // logged.
                if (apiResponse.getError().getCode() == 3) {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "CompletionActivity", "makeRequestForMarkingSessionAsComplete", "API - Server returned Error - " + apiResponse.getError().toString());

                    DialogUtils.showTwoButtonAlert(context, getString(R.string.session_status_alert_title),
                            apiResponse.getError().getMessage(), getString(R.string.session_status_alert_btn), getString(R.string.dialog_cancel), (dialogInterface, i) -> {
                                Intent intent = new Intent(Intent.ACTION_DIAL);

                                intent.setData(Uri.parse("tel:" + "5550100100"));

                                context.startActivity(intent);
                            }, (dialogInterface, i) -> {
                            }
                    );

                } else {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error, "CompletionActivity", "makeRequestForMarkingSessionAsComplete", "API - Server returned Error - " + apiResponse.getError().toString());

                }
            }
        };//response

        Response.ErrorListener errorListener = error -> {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "CompletionActivity", "makeRequestForMarkingSessionAsComplete", "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
            stopLoading(true);

        };//error
        setLoading(false);
        // The request carries the appointment id, the payment type copied from the session, the
        // trimmed note, and both actual times formatted by DateUtils.formatDateTime.
        JsonObject params=new JsonObject();
        params.addProperty("id", session.getAppointmentId());
        params.addProperty("paymentType", session.getPayment().getPaymentType());
        params.addProperty("note",etxtNote.getText().toString().trim());
        params.addProperty("actualStartDateTime",DateUtils.formatDateTime(actualStartDate));
        params.addProperty("actualEndDateTime",DateUtils.formatDateTime(actualEndDate));
        // Payment fields are sent only for payment type 1. amountReceived is added as the trimmed
        // text string, not as a number. When neither radio is checked, no paymentMode or cheque
        // details are added.
        if(session.getPayment().getPaymentType()==1){
            params.addProperty("amountReceived",etxtAmountReceived.getText().toString().trim());
            if(rbtnCash.isChecked()){
                params.addProperty("paymentMode",1);
            }
            else if(rbtnCheque.isChecked()){
                // Mode 2 adds a nested chequeDetails object. Its date is the picked chequeDate
                // passed through the same date-time formatter as the session times.
                params.addProperty("paymentMode",2);
                JsonObject chequeParams=new JsonObject();
                chequeParams.addProperty("chequeNo",etxtChequeNo.getText().toString().trim());
                chequeParams.addProperty("bank",etxtBank.getText().toString().trim());
                chequeParams.addProperty("imageId",chequeImageId);
                chequeParams.addProperty("date",DateUtils.formatDateTime(chequeDate));
                params.add("chequeDetails",chequeParams);
            }
        }

        // This second call comes after the one above, so the form ends up visible under the
        // spinner while the request runs.
        setLoading(true);
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://api.example/API/Mark_session_complete.php", params.toString(),
                responseListener, errorListener);
    }

    /**
     * Fills the form from the loaded session and sets which payment inputs are shown.
     * loadSessionDetails calls it only once any earlier session is done, before the form is made
     * visible.
     */
    private void populateSessionDetails()
    {
        imgCompletionPatient.setDefaultImageResId(R.drawable.profile_default);
        imgCompletionPatient.setErrorImageResId(R.drawable.app_icon_error);
        imgCompletionPatient.setImageUrl(session.getPatient().getPhotoUrl(),VolleyRequests.getInstance().getImageLoader());
        txtPatientName.setText(session.getPatient().getName());
        txtContactNumber.setText(session.getPatient().getMobileNumber());
        // Formatted with the default locale, so an amountDue of 1500 shows as "1500.00", or with a
        // comma where the locale uses one. The cost field shows amount plus amountDue, so 500 and
        // 1500 show as "2000.00".
        etxtAmountToBeReceived.setText(String.format("%.2f",session.getPayment().getAmountDue()));
        etxtCost.setText(String.format("%.2f",session.getPayment().getAmount()+session.getPayment().getAmountDue()));
        etxtDate.setText(DateUtils.formatDateDisplay(session.getStartDateTime()));
        etxtTime.setText(DateUtils.formatTimeOfDay(session.getStartDateTime())+" - "+DateUtils.formatTimeOfDay(session.getEndDateTime()));
        txtEvent.setText(session.getService().getName()+" - "+session.getSubService().getName());
        // Because these start as the scheduled times, a submit that never touches the pickers
        // sends the booked start and end.
        actualStartDate = session.getStartDateTime();
        actualEndDate = session.getEndDateTime();
        // the session's own day stays selected until another date is picked
        selectedYear = DateUtils.getYear(actualStartDate);
        selectedMonth = DateUtils.getMonth(actualStartDate);
        selectedDay = DateUtils.getDayOfMonth(actualStartDate);
        // START - setting up default check image
        nimgCheque.setErrorImageResId(R.drawable.cheque);
        nimgCheque.setDefaultImageResId(R.drawable.cheque);
        // END - setting up default check image
        if(session.getPayment().isPaid()||session.getPayment().getPaymentType()==2){
            txtlytAmountReceived.setVisibility(View.GONE);
            txtlytAmountToBeReceived.setVisibility(View.GONE);
            txtPaymentMode.setVisibility(View.GONE);
            rgrpPayMode.setVisibility(View.GONE);
            txtPaymentModeError.setVisibility(View.GONE);
            txtlytCost.setVisibility(View.GONE);
        }
        else{
            // Amount received stays hidden even here; it appears only after a mode is chosen in
            // the listener below.
            txtlytAmountReceived.setVisibility(View.GONE);
            txtlytAmountToBeReceived.setVisibility(View.VISIBLE);
            txtPaymentMode.setVisibility(View.VISIBLE);
            rgrpPayMode.setVisibility(View.VISIBLE);
            txtPaymentMode.setVisibility(View.VISIBLE);
            txtlytCost.setVisibility(View.VISIBLE);
            // Clears field errors on every change and shows the inputs for the chosen mode. Cheque
            // shows amount, number, bank, date and photo; cash shows only amount. Any other id,
            // such as -1 after the group is cleared, hides them all.
            rgrpPayMode.setOnCheckedChangeListener((group, checkedId) -> {
                // clear up all errors
                clearInputErrors();
                if(checkedId==R.id.rbtnCompletionCheque){
                    txtPaymentModeError.setVisibility(View.GONE);
                    txtlytAmountReceived.setVisibility(View.VISIBLE);
                    txtlytChequeNo.setVisibility(View.VISIBLE);
                    txtlytBank.setVisibility(View.VISIBLE);
                    txtlytChequeDate.setVisibility(View.VISIBLE);
                    txtChequeImage.setVisibility(View.VISIBLE);
                    nimgCheque.setVisibility(View.VISIBLE);
                }
                else if(checkedId==R.id.rbtnCompletionCash){
                    txtPaymentModeError.setVisibility(View.GONE);
                    txtlytAmountReceived.setVisibility(View.VISIBLE);
                    txtlytChequeNo.setVisibility(View.GONE);
                    txtlytBank.setVisibility(View.GONE);
                    txtlytChequeDate.setVisibility(View.GONE);
                    txtChequeImage.setVisibility(View.GONE);
                    txtChequeImageError.setVisibility(View.GONE);
                    nimgCheque.setVisibility(View.GONE);
                }
                else {
                    txtPaymentModeError.setVisibility(View.GONE);
                    txtlytAmountReceived.setVisibility(View.GONE);
                    txtChequeImageError.setVisibility(View.GONE);
                    txtlytChequeNo.setVisibility(View.GONE);
                    txtlytBank.setVisibility(View.GONE);
                    txtlytChequeDate.setVisibility(View.GONE);
                    txtChequeImageError.setVisibility(View.GONE);
                    txtChequeImage.setVisibility(View.GONE);
                    nimgCheque.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * Clears the errors on the payment fields and the note, but not on the date and time fields.
     */
    private void clearInputErrors(){
        // Clear input errors
        InputValidator.clearInputError(context, txtlytChequeNo);
        InputValidator.clearInputError(context, txtlytBank);
        InputValidator.clearInputError(context, txtlytChequeDate);
        InputValidator.clearInputError(context, txtlytAmountReceived);
        InputValidator.clearInputError(context, txtlytNote);
    }
    /**
     * Checks every field instead of stopping at the first failure, so all errors appear in one
     * pass. It returns false if any check failed. The date and time fields are prefilled, so
     * normally only a cleared field fails those checks.
     */
    private boolean validateCompletionForm(){
        boolean result=true;
        if (TextUtils.isEmpty(etxtDate.getText().toString().trim())) {
            InputValidator.setInputError(context, txtlytDate, getString(R.string.session_completion_date_empty));
            result=false;
        } else {
            InputValidator.clearInputError(context, txtlytDate);
        }
        if (TextUtils.isEmpty(etxtTime.getText().toString().trim())) {
            InputValidator.setInputError(context, txtlytTime, getString(R.string.session_completion_time_empty));
            result=false;
        } else {
            InputValidator.clearInputError(context, txtlytTime);
        }
        if (TextUtils.isEmpty(etxtNote.getText().toString().trim())) {
            InputValidator.setInputError(context, txtlytNote, getString(R.string.session_completion_note_empty));
            result=false;
        } else {
            InputValidator.clearInputError(context, txtlytNote);
        }
        // Payment is checked only for unpaid sessions of type 1. A missing mode shows the mode
        // error and shakes the group instead of marking a field.
        if(!session.getPayment().isPaid()&&session.getPayment().getPaymentType()==1){
            if(!rbtnCash.isChecked()&&!rbtnCheque.isChecked()){
                txtPaymentModeError.setVisibility(View.VISIBLE);
                ViewShaker.shake(rgrpPayMode);
                ViewShaker.shake(txtPaymentModeError);
                result=false;

            }
            else {
                if(rbtnCash.isChecked()){
                    if (TextUtils.isEmpty(etxtAmountReceived.getText().toString().trim())) {
                        InputValidator.setInputError(context, txtlytAmountReceived, getString(R.string.session_completion_amount_empty));
                        result = false;
                    } else if (Double.parseDouble(etxtAmountReceived.getText().toString().trim()) > session.getPayment().getAmountDue()) {
                        InputValidator.setInputError(context, txtlytAmountReceived, getString(R.string.session_completion_amount_greater));
                        result = false;
                    }
                    else if(session.getTotalSessions()==session.getSessionIndex()&&Double.parseDouble(etxtAmountReceived.getText().toString().trim())!=session.getPayment().getAmountDue()){
                        InputValidator.setInputError(context, txtlytAmountReceived, getString(R.string.session_completion_amount_full_pay));
                        result = false;
                    }
                    else {
                        InputValidator.clearInputError(context, txtlytAmountReceived);
                    }
                }
                else if(rbtnCheque.isChecked()){
                    // Cheque uses the same three amount rules as cash, then also requires bank,
                    // cheque number, cheque date and a photo.
                    if (TextUtils.isEmpty(etxtAmountReceived.getText().toString().trim())) {
                        InputValidator.setInputError(context, txtlytAmountReceived, getString(R.string.session_completion_amount_empty));
                        result = false;
                    } else if (Double.parseDouble(etxtAmountReceived.getText().toString().trim()) > session.getPayment().getAmountDue()) {
                        InputValidator.setInputError(context, txtlytAmountReceived, getString(R.string.session_completion_amount_greater));
                        result = false;
                    }
                    else if(session.getTotalSessions()==session.getSessionIndex()&&Double.parseDouble(etxtAmountReceived.getText().toString().trim())!=session.getPayment().getAmountDue()){
                        InputValidator.setInputError(context, txtlytAmountReceived, getString(R.string.session_completion_amount_full_pay));
                        result = false;
                    }
                    else {
                        InputValidator.clearInputError(context, txtlytAmountReceived);
                    }
                    if (TextUtils.isEmpty(etxtBank.getText().toString().trim())) {
                        InputValidator.setInputError(context, txtlytBank, getString(R.string.session_completion_cheque_bank_empty));
                        result = false;
                    } else {
                        InputValidator.clearInputError(context, txtlytBank);
                    }
                    if (TextUtils.isEmpty(etxtChequeNo.getText().toString().trim())) {
                        InputValidator.setInputError(context, txtlytChequeNo, getString(R.string.session_completion_cheque_number_empty));
                        result = false;
                    } else {
                        InputValidator.clearInputError(context, txtlytChequeNo);
                    }
                    if (TextUtils.isEmpty(etxtChequeDate.getText().toString().trim())) {
                        InputValidator.setInputError(context, txtlytChequeDate, getString(R.string.session_completion_cheque_date_empty));
                        result = false;
                    } else {
                        InputValidator.clearInputError(context, txtlytChequeDate);
                    }


                    // Cheque image validation
                    if(chequeImagePath==null){
                        txtChequeImageError.setVisibility(View.VISIBLE);
                        ViewShaker.shake(txtChequeImageError);
                        ViewShaker.shake(nimgCheque);
                        result=false;
                    }
                    else{
                        txtChequeImageError.setVisibility(View.GONE);
                    }
                }
            }
        }
        return result;
    }
    /**
     * Request code that onActivityResult matches to know that a result came from the camera.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Launches the camera only when some app can handle the capture intent. The camera writes to a
     * new file given as a FileProvider URI. If no app resolves or the file cannot be created,
     * nothing is launched and only the file error is logged.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "CompletionActivity", "takePictureIntent", "Failed to create file-" + ex.getMessage(), ex.getStackTrace());
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match the one declared for the app's FileProvider, or
                // getUriForFile throws.
                chequeImageUri = FileProvider.getUriForFile(context,
                        "com.brisazo.professional.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, chequeImageUri);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Creates an empty file in the app-specific external pictures folder and records it only as
     * capturedImagePath. createTempFile adds a unique part after the prefix, so each capture gets
     * a new file named after the appointment id.
     */
    private File createImageFile() throws  IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File image = File.createTempFile(
                "cheque_" +session.getAppointmentId(),  /* prefix */
                ".png",         /* suffix */
                storageDir      /* directory */
        );

        capturedImagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Opens on today. The earliest allowed day is computed by DateUtils.getMillisForDate from
     * today's day and year with the month reduced by three, and no latest day is set. Unlike the
     * session date picker, it is not blocked while a request runs.
     */
    private void showChequeDatePicker(){
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.DatePickerTheme, (view, year, month, dayOfMonth) -> {
            chequeDate = DateUtils.createDate(dayOfMonth, month, year);
            etxtChequeDate.setText(DateUtils.formatDateDisplay(chequeDate));
        }, DateUtils.getCurrentYear(), DateUtils.getCurrentMonth(), DateUtils.getCurrentDayOfMonth());
        datePickerDialog.getDatePicker().setMinDate(DateUtils.getMillisForDate(DateUtils.getCurrentDayOfMonth(), DateUtils.getCurrentMonth()-3, DateUtils.getCurrentYear()));
        datePickerDialog.show();
    }

    //STartDate should be my selected date
    //EndDate should be my selected date
    public void showTimePicker() {
        // Shows a start-time picker at the scheduled start, then, once a start is set, an end-time
        // picker preset one hour later. Both use 12-hour views.
        TimePickerDialog startTimePicker;
        startTimePicker = new TimePickerDialog(context,R.style.TimePickerTheme, (view, hourOfDay, minute) -> {
            TimePickerDialog endTimePicker = new TimePickerDialog(context,R.style.TimePickerTheme, (view1, hourOfDay1, minute1) -> {
                // check whether start time is before end time or not
                if ((hourOfDay * 100 + minute) < (hourOfDay1 * 100 + minute1)) {
                    startTime = DateUtils.formatTime(hourOfDay, minute);
                    endTime = DateUtils.formatTime(hourOfDay1, minute1);
                    etxtTime.setText(DateUtils.formatTime12HourFromString(startTime)+" - "+DateUtils.formatTime12HourFromString(endTime));
                    // Both actual dates are built on the stored selected day, so choosing a date
                    // before or after the times gives the same result.
                    actualStartDate = DateUtils.createDateTime(selectedDay,selectedMonth,selectedYear,hourOfDay,minute);
                    actualEndDate = DateUtils.createDateTime(selectedDay,selectedMonth,selectedYear,hourOfDay1,minute1);
                } else {
                    // shake the time contents and show alert
                    ViewShaker.shake(etxtTime);
                    ToastUtils.showCenteredShortToast(context, getString(R.string.availability_start_end_time_check));
                }
            }, hourOfDay + 1, minute, false);
            endTimePicker.setTitle(R.string.availabilty_end_time);
            endTimePicker.show();
        }, DateUtils.getHourOfDay(session.getStartDateTime()), DateUtils.getMinute(session.getStartDateTime()), false);
        startTimePicker.setTitle(R.string.availabilty_start_time);
        startTimePicker.show();
    }


    /**
     * Loads the session by id while the form is hidden. The form is filled and shown only if no
     * earlier session exists or the earlier one has status 2. Otherwise a dialog offers to open
     * that earlier session, and this screen finishes on either choice. A server error shows a
     * snackbar and leaves the form hidden.
     */
    public void loadSessionDetails(long id) {
        Response.Listener<JSONObject> responseListener = response -> {
            ApiResponse<Session> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<Session>>() {
            }.getType());
            if (apiResponse.getError() == null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "CompletionActivity", "makeRequestForSessionDetails", "API - Success - ");
                session=apiResponse.getData();
                if(!session.hasPreviousSession()||session.getPreviousSessionStatus()==2){
                    populateSessionDetails();
                    // The form is made visible only after populateSessionDetails has filled it.
                    stopLoading(true);
                }
                else{
                    // The form stays hidden while the pending-session dialog is up, since this
                    // screen closes on either answer.
                    stopLoading(false);
                    DialogUtils.showTwoButtonAlert(context, getString(R.string.session_completion_pending_label)
                            , getString(R.string.session_completion_pending_msg), getString(R.string.dialog_yes_label), getString(R.string.dialog_no_label), (dialogInterface, i) -> {
                                Intent sessiondetail=new Intent(context,SessionActivity.class);
                                // CLEAR_TOP removes the activities above an existing
                                // SessionActivity in the task so that it is reused; the extra type
                                // 1 is passed to it as given.
                                sessiondetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                sessiondetail.putExtra("id",session.getPreviousSessionId());
                                sessiondetail.putExtra("type",1);
                                context.startActivity(sessiondetail);
                                finish();
                            }, (dialogInterface, i) -> {
                                finish();
                            }
                    );
                }
            } else {
                SnackbarUtils.showSnackbar(context, llytparent, apiResponse.getError().getMessage());
                stopLoading(false);
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "CompletionActivity", "makeRequestForSessionDetails", "API - Server returned Error - " + apiResponse.getError().toString());
            }
        };//response

        Response.ErrorListener errorListener = error -> {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "CompletionActivity", "makeRequestForSessionDetails", "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
            stopLoading(false);

        };//error
        setLoading(false);
        JsonObject params = new JsonObject();
        params.addProperty("id", id);

        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://api.example/API/Get_sessions_details.php", params.toString(),
                responseListener, errorListener);
    }
    /**
     * Handles the camera result. The photo is accepted only if it is our request code, the result
     * is OK, and a target file was created. The captured file is decoded through chequeImageUri,
     * shown as the cheque preview, written back through ImageUtils.compressBitmapToFile, and only
     * then committed as chequeImagePath.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==REQUEST_IMAGE_CAPTURE&&resultCode == RESULT_OK&&capturedImagePath!=null) {
            Bitmap decodedImage=null;
            try {
                decodedImage = ImageUtils.decodeSampledBitmap(context, chequeImageUri, 250);
            } catch (FileNotFoundException e) {
                // A missing file is reported and logged, and decodedImage stays null, so the code
                // below shows the camera toast.
                CrashReporter.report(e);
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "CompletionActivity", "onActivityResult", e.getMessage(), e.getStackTrace());
            }
            // The camera can report OK without writing the file. A photo that does not decode
            // shows the camera error toast instead of a preview, and the last good one is kept.
            if(decodedImage != null) {
                // set default image
                nimgCheque.setDefaultImageBitmap(decodedImage);
                // save the compressed image
                ImageUtils.compressBitmapToFile(decodedImage,capturedImagePath,70);
                // Committing after the compress call means the upload reads the file that
                // compressBitmapToFile was given, not a half-written capture.
                chequeImagePath = capturedImagePath;

            }
            else{
                ToastUtils.showCenteredLongToast(context,getString(R.string.profile_pic_camera_not_working));
            }
        }
    }

    /**
     * Binds the views before anything else uses them. A missing id extra reads as 0 and closes the
     * screen at once; otherwise the session load starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_completion_activity);
        ButterKnife.bind(this);
        context = this;

        // START - Initializing toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // END - Initializing toolbar
        long intentSessionId=getIntent().getLongExtra("id",0);
        if(intentSessionId==0){
            finish();
        }
        else
        {
            // Load
            loadSessionDetails(intentSessionId);
        }

    }

    /**
     * The toolbar home button acts like the back button, and the item is still passed on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Routes taps from the submit button, the three picker fields and the cheque image.
     */
    @OnClick({R.id.btnCompletionSubmit,
            R.id.etxCompletionTime,
            R.id.etxtCompletionChequeDate,
            R.id.etxtCompletionDate,
            R.id.nimgCompletionCheque
            })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnCompletionSubmit:
                // Validation runs first and shows its errors even while a request is running, but
                // a new request starts only when none is in progress.
                if(validateCompletionForm()&&!requestInProgress){
                    if(rbtnCheque.isChecked()){
                        // A cheque photo must be uploaded before completion because the completion
                        // request needs the image id returned by the upload.
                        File input=new File(chequeImagePath);
                        uploadCheque(input);
                    }
                    else{
                        // Cash, or no payment section at all, needs no upload, so 0 stands as the
                        // image id, which is sent only for cheques.
                        markSessionComplete(0);
                    }

                }
                break;
            case R.id.etxCompletionTime:
                if(!requestInProgress)
                    showTimePicker();
                break;
            case R.id.etxtCompletionChequeDate:
                showChequeDatePicker();
                break;
            case R.id.etxtCompletionDate:
                if(!requestInProgress)
                    showDatePicker();
                break;
            case R.id.nimgCompletionCheque:
                // Each tap creates a new capture file; the previous photo stays in use until a new
                // one decodes.
                dispatchTakePictureIntent();
                break;
        }
    }
}
