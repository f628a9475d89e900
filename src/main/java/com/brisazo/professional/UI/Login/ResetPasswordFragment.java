/*
 * Lets the user choose a new password once the code has been verified. A click checks that the
 * password is non-empty and at least six characters and that the confirmation matches. It then
 * posts only the computeMD5 digest of the trimmed password. Success goes to LogoutUtils.logout,
 * and a server error is written to the log. isRequesting, set by showProgress and cleared by
 * hideProgress, blocks a second submit while one is pending. The callbacks skip all work once
 * getView() is null.
 */
package com.brisazo.professional.UI.Login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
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
import com.brisazo.professional.Utils.InputValidator;
import com.brisazo.professional.Utils.LoaderHelper;
import com.brisazo.professional.Utils.MD5Hash;

import org.json.JSONObject;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import android.support.v4.app.Fragment;
import brisazo.model.ApiResponse;
import brisazo.logging.AppLogger;
import brisazo.logging.AppLogger.LogLevel;
import brisazo.network.LogoutUtils;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;

public class ResetPasswordFragment extends Fragment {

    private View rootView;
    /**
     * Source name passed to every AppLogger call from this fragment.
     */
    private String tag = "ResetPasswordFragment";

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Activity captured in initViews; used for error display and logout from the callbacks.
     */
    private Context context;

    /**
     * Guards onViewClicked against a second request while one is pending.
     */
    private boolean isRequesting = false;

    @BindView(R.id.txtLoginResetPassError)
    TextView txtPasswordError;

    @BindView(R.id.txtLoginResetPassConfirmPasswordError)
    TextView txtConfirmPasswordError;

    @BindView(R.id.etxtLoginResetPassPassword)
    EditText etxtPassword;

    @BindView(R.id.etxtLoginResetPassConfirmPassword)
    EditText etxtConfirmPassword;

    @BindView(R.id.btnLoginResetPass)
    Button btnResetPass;

    @BindView(R.id.progressResetPass)
    ProgressBar progressResetPass;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.login_fragment_reset_password, container, false);
        // Sets context before binding, so validation has a context from the first click.
        initViews();
        // The Unbinder from this bind is the one onDestroyView releases.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    private void initViews() {
        context = getActivity();
        ButterKnife.bind(this, rootView);
    }

    /**
     * Checks stop at the first failure, and the confirmation is checked only once the password
     * passes; e.g. "abc" shows the length error and leaves the confirmation unchecked, while
     * "secret1" with "secret2" shows the mismatch error.
     */
    private boolean validateInput() {

        String password, confirmPassword;

        password = etxtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            InputValidator.showTextError(context, etxtPassword, getString(R.string.profile_error_password_empty), txtPasswordError);
        } else if (etxtPassword.getText().toString().length() < 6) {
            InputValidator.showTextError(context, etxtPassword, getString(R.string.profile_error_password_length), txtPasswordError);
        } else {
            txtPasswordError.setVisibility(View.GONE);
            confirmPassword = etxtConfirmPassword.getText().toString().trim();
            if (TextUtils.isEmpty(confirmPassword)) {
                InputValidator.showTextError(context, etxtConfirmPassword, getString(R.string.profile_error_confirm_password_empty), txtConfirmPasswordError);
            } else if (!confirmPassword.equals(etxtPassword.getText().toString().trim())) {
                InputValidator.showTextError(context, etxtConfirmPassword, getString(R.string.profile_error_password_match), txtConfirmPasswordError);
            } else {
                txtConfirmPasswordError.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }

    private void requestPasswordReset() {

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // a reply that comes after the view is gone has nothing left to update
                if (getView() == null) return;
                // The shared Gson parses the reply with an untyped payload; only the error part is
                // read.
                ApiResponse<JsonElement> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<JsonElement>>() {
                }.getType());
                if (apiResponse.getError() == null) {
                    // On success the flow goes to LogoutUtils.logout with the captured context.
                    LogoutUtils.logout(context);
                } else {
                    // A server error is written to the log under this fragment's tag.
                    AppLogger.getInstance().log(LogLevel.Error, tag, "makeRequestForResetPassword", apiResponse.getError().toString());
                }
                // Runs for both branches so the button is usable again.
                hideProgress();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // After unbind progressResetPass is null, so without this return a late failure
                // would throw in hideProgress.
                if (getView() == null) return;
                VolleyErrorHandler.getErrorCode(error);
                if (error != null) {
                    AppLogger.getInstance().log(LogLevel.Error, tag, "makeRequestForResetPassword", "error Response" + error.getMessage(), null);
                } else {
                    AppLogger.getInstance().log(LogLevel.Error, tag, "makeRequestForResetPassword", "error Response - unknown", null);
                }
                // The error goes to VolleyErrorHandler with the captured context after logging.
                VolleyErrorHandler.getVolleyErrorMessage(context, error);
                hideProgress();
            }
        };
        JsonObject requestParams = new JsonObject();
        // The body holds only the computeMD5 digest of the trimmed password; the confirmation is
        // not sent.
        requestParams.addProperty("Password", MD5Hash.computeMD5(etxtPassword.getText().toString().trim()));

        showProgress();
        // Sent through plain sendJsonRequest, not the cookie-capturing call the OTP screen uses.
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST,
                "https://service.example/API/Reset_password.php", requestParams.toString(), responseListener, errorListener);
    }


    /**
     * Marks a request in flight, hides the keyboard and shows the spinner before sending.
     */
    private void showProgress() {
        isRequesting = true;
        LoaderHelper.hideKeyboard(getActivity());
        progressResetPass.setVisibility(View.VISIBLE);
    }

    /**
     * Clears isRequesting and hides the spinner at the end of every callback that passes the view
     * check.
     */
    private void hideProgress() {
        isRequesting = false;
        progressResetPass.setVisibility(View.GONE);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views and detaches the listener; the callbacks' getView() checks cover
        // replies that arrive later.
        unbinder.unbind();
    }

    @OnClick(R.id.btnLoginResetPass)
    public void onViewClicked() {
        if (isRequesting || !validateInput())
            return;
        requestPasswordReset();
    }

}
