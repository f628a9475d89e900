/*
 * onCreate wires the views and fetches the pending events, which fill the shared events list drawn
 * by PaymentEventAdapter. Pay calls startPayment, which sends the ids in that list, stores the
 * returned orderId and loads the returned URL into the gateway WebView. Each finished page runs a
 * quiet checkPaymentStatus(false). Back or up while the gateway frame is visible hides the frame
 * and runs checkPaymentStatus(true), which reports the outcome. setLoading switches between the
 * spinner and the content while requests are in flight, and orderId links a Pay reply to every
 * later status check.
 */
package com.brisazo.professional.UI.Payment.PaymentEventDetails;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.Utils.DateUtils;
import com.brisazo.professional.Utils.ToastUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

import brisazo.events.PageEventListener;
import brisazo.logging.AppLogger;
import brisazo.model.ApiResponse;
import brisazo.model.PaymentEvent;
import brisazo.model.PaymentSummary;
import brisazo.model.Transaction;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;
import brisazo.webclient.PaymentWebViewClient;

/**
 * Pays the amount the professional holds for the company. It lists the pending payment events
 * and their total; Pay asks the server for a payment order and opens its page from the billing
 * service in a WebView. Whether the order is paid is only ever read back from the server: after
 * each page of the billing service and when the user leaves it. Once paid, the screen closes and
 * PaymentActivity reloads the amount.
 */
public class PaymentEventActivity extends AppCompatActivity {

    /**
     * The activity itself, set first in onCreate and used by the request callbacks for toasts and
     * error messages.
     */
    private Context context;
    private ProgressBar progressPaymentEvent;
    private View lytContent;
    private TextView txtTotal;
    private Button btnPay;
    /**
     * Holds the billing WebView; onBackPressed reads its visibility to tell whether the billing
     * page is open.
     */
    private View frmGateway;
    private WebView webGateway;

    /**
     * Shared by the adapter, which draws it, and startPayment, which sends its payment ids; only a
     * successful loadPendingEvents changes it, replacing the whole contents.
     */
    private final ArrayList<PaymentEvent> events = new ArrayList<>();
    private PaymentEventAdapter adapter;
    /**
     * The order opened by the last Pay, 0 before that.
     */
    private long orderId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_event_activity);

        context = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressPaymentEvent = findViewById(R.id.progressPaymentEvent);
        lytContent = findViewById(R.id.lytPaymentEventContent);
        txtTotal = findViewById(R.id.txtPaymentEventTotal);
        btnPay = findViewById(R.id.btnPaymentEventPay);
        frmGateway = findViewById(R.id.frmPaymentEventGateway);
        webGateway = findViewById(R.id.webPaymentEventGateway);

        RecyclerView recPaymentEvents = findViewById(R.id.recPaymentEvents);
        recPaymentEvents.setLayoutManager(new LinearLayoutManager(context));
        adapter = new PaymentEventAdapter();
        recPaymentEvents.setAdapter(adapter);

        webGateway.getSettings().setJavaScriptEnabled(true);
        PaymentWebViewClient webViewClient = new PaymentWebViewClient(this);
        // Every finished page triggers a silent status check, so a payment completed inside the
        // WebView closes the screen without the user pressing back; onPageStarted does nothing.
        webViewClient.setListener(new PageEventListener() {
            @Override
            public void onSslError(WebView view, SslErrorHandler handler, SslError error) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "PaymentEventActivity", "onSslError", String.valueOf(error));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                checkPaymentStatus(false);
            }
        });
        webGateway.setWebViewClient(webViewClient);

        btnPay.setOnClickListener(v -> startPayment());

        // setLoading(true) inside this call hides the content, including Pay, until a reply or an
        // error arrives.
        loadPendingEvents();
    }

    /**
     * The spinner and the content are exclusive, so exactly one of them is visible; the gateway
     * frame is not touched here.
     */
    private void setLoading(boolean loading) {
        progressPaymentEvent.setVisibility(loading ? View.VISIBLE : View.GONE);
        lytContent.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    /**
     * Fetches the pending events with a GET. A success replaces the list and enables Pay only when
     * there is at least one event; an error reply shows the server's message and leaves the
     * previous list unchanged.
     */
    private void loadPendingEvents() {
        Response.Listener<JSONObject> listener = response -> {
            ApiResponse<Transaction> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<Transaction>>() {
            }.getType());
            if (apiResponse.getError() == null) {
                events.clear();
                events.addAll(apiResponse.getData().getEvents());
                adapter.notifyDataSetChanged();
                // An empty list shows payment_event_none instead of a total; otherwise the
                // server's transactionAmount, not a sum of the rows, is shown with a currency
                // prefix.
                txtTotal.setText(events.isEmpty() ? getString(R.string.payment_event_none)
                        : getString(R.string.payment_event_total, "\u20B9 " + apiResponse.getData().getTransactionAmount()));
                btnPay.setEnabled(!events.isEmpty());
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "PaymentEventActivity", "loadPendingEvents", apiResponse.getError().toString());
                ToastUtils.showShortToast(context, apiResponse.getError().getMessage());
            }
            // Runs after both the success and the error branch, so an answered request never
            // leaves the spinner showing.
            setLoading(false);
        };
        Response.ErrorListener errorListener = error -> {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "PaymentEventActivity", "loadPendingEvents", "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
            setLoading(false);
        };
        setLoading(true);
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.GET, "https://backend.example/API/Get_pending_payment_events.php", null, listener, errorListener);
    }

    /**
     * Opens a payment order for the listed events and shows its page.
     */
    private void startPayment() {
        Response.Listener<JSONObject> listener = response -> {
            ApiResponse<JsonObject> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<JsonObject>>() {
            }.getType());
            // The spinner is cleared before the reply is read, so both outcomes return to the
            // list; on success the gateway frame is also shown.
            setLoading(false);
            if (apiResponse.getError() == null) {
                // The reply's data must carry both orderId and paymentUrl; the stored id is what
                // every later status check sends.
                orderId = apiResponse.getData().get("orderId").getAsLong();
                frmGateway.setVisibility(View.VISIBLE);
                webGateway.loadUrl(apiResponse.getData().get("paymentUrl").getAsString());
            } else {
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "PaymentEventActivity", "startPayment", apiResponse.getError().toString());
                ToastUtils.showShortToast(context, apiResponse.getError().getMessage());
            }
        };
        Response.ErrorListener errorListener = error -> {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "PaymentEventActivity", "startPayment", "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
            setLoading(false);
        };

        // Sends the ids of every listed event, so the order covers exactly what is on screen; for
        // example, events with payment ids 7 and 9 give {"paymentIds":[7,9]}.
        JsonArray paymentIds = new JsonArray();
        for (PaymentEvent event : events) {
            paymentIds.add(event.getPaymentId());
        }
        JsonObject params = new JsonObject();
        params.add("paymentIds", paymentIds);

        setLoading(true);
        AppLogger.getInstance().log(AppLogger.LogLevel.Info, "PaymentEventActivity", "startPayment", "Call to API for a payment order");
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://backend.example/API/Initiate_payment.php", params.toString(), listener, errorListener);
    }

    /**
     * Asks the server whether the current order is paid. Paid closes the screen; unpaid is told to
     * the user only when reportUnpaid is set.
     */
    private void checkPaymentStatus(final boolean reportUnpaid) {
        Response.Listener<JSONObject> listener = response -> {
            ApiResponse<PaymentSummary> apiResponse = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<PaymentSummary>>() {
            }.getType());
            // Only a reply with no error and isPaid true counts as paid; an error reply is treated
            // like an unpaid one and stays silent unless reportUnpaid is set.
            if (apiResponse.getError() == null && apiResponse.getData().isPaid()) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Info, "PaymentEventActivity", "checkPaymentStatus", "Paid, order " + orderId);
                ToastUtils.showShortToast(context, getString(R.string.payment_event_paid));
                finish();
            } else if (reportUnpaid) {
                ToastUtils.showShortToast(context, getString(R.string.payment_event_unpaid));
            }
        };
        Response.ErrorListener errorListener = error -> {
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "PaymentEventActivity", "checkPaymentStatus", "API Error");
            // Network errors reach the user only from the check made on leaving the billing page;
            // the checks made after each page load fail silently.
            if (reportUnpaid) {
                VolleyErrorHandler.getVolleyErrorMessage(context, error);
            }
        };

        JsonObject params = new JsonObject();
        // The frame is made visible and the URL loaded only after orderId is set, so both callers
        // send the order from the last Pay.
        params.addProperty("orderId", orderId);
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://backend.example/API/Get_payment_status.php", params.toString(), listener, errorListener);
    }

    /**
     * Leaving the billing page returns to the list and reads the order's status.
     */
    @Override
    public void onBackPressed() {
        // Back while the billing frame is visible closes only the frame: loading stops, the list
        // returns and the status check reports the result. Otherwise the activity closes as usual.
        if (frmGateway.getVisibility() == View.VISIBLE) {
            webGateway.stopLoading();
            frmGateway.setVisibility(View.GONE);
            checkPaymentStatus(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so, like the back key, it closes the billing frame
            // before it closes the screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the activity's events list directly, so every change to that list needs
     * notifyDataSetChanged, as loadPendingEvents does.
     */
    class PaymentEventAdapter extends RecyclerView.Adapter<PaymentEventAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView txtPatientName;
            final TextView txtServiceName;
            final TextView txtAmount;
            final TextView txtEventDate;

            ViewHolder(View view) {
                super(view);
                txtPatientName = view.findViewById(R.id.txtPatientName);
                txtServiceName = view.findViewById(R.id.txtServiceName);
                txtAmount = view.findViewById(R.id.txtAmount);
                txtEventDate = view.findViewById(R.id.txtEventDate);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_event_cell, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            PaymentEvent event = events.get(position);
            holder.txtPatientName.setText(event.getPatientName());
            // Shows the service followed by the sub-service in parentheses, for example Nursing
            // (Dressing).
            holder.txtServiceName.setText(event.getService() + " (" + event.getSubService() + ")");
            holder.txtAmount.setText("\u20B9 " + event.getAmount());
            // The start is shown as a 12-hour date and time and the end only as a 12-hour time;
            // the end's date is not shown.
            holder.txtEventDate.setText(DateUtils.formatDateTime12Hour(event.getStartDateTime()) + " to " + DateUtils.formatTime12Hour(event.getEndDateTime()));
        }

        @Override
        public int getItemCount() {
            return events.size();
        }
    }
}
