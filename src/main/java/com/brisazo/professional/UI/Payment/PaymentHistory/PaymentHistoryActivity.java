/*
 * Shows a paged list of payment transactions. onCreate binds the views, builds the adapter and
 * asks for page 1, and each later page is fetched when the adapter calls back onLoadMore.
 * loadPaymentHistory posts pageIndex with a page size of 10. Its success listener appends the
 * returned transactions to the adapter and advances pageIndex, while both error paths leave
 * pageIndex unchanged. The adapter must exist before the first request, because both listeners use
 * it, but the recycler view only receives it after the first successful response.
 */
package com.brisazo.professional.UI.Payment.PaymentHistory;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.calbetra.recyclerextended.OnLoadMoreListener;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import java.util.ArrayList;

import org.json.JSONObject;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import brisazo.logging.AppLogger;
import brisazo.model.ApiResponse;
import brisazo.model.ListResponse;
import brisazo.model.Transaction;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;

public class PaymentHistoryActivity extends AppCompatActivity implements OnLoadMoreListener {

    @BindView(R.id.recyclerHistory)
    RecyclerViewExtended recyclerHistory;
    @BindView(R.id.lytHistoryParent)
    RelativeLayout lytHistoryParent;

    private PaymentHistoryAdapterNew historyAdapter;
    private Context context;
    /**
     * 1-based number of the next page to request; it grows by one after each success, and the
     * error paths use it to tell the first page from later ones.
     */
    private int pageIndex = 1;

    /**
     * Volley delivers both listeners on the main thread, so they can touch views directly.
     */
    private void loadPaymentHistory() {
        Response.Listener<JSONObject> listener = response -> {
            // The anonymous TypeToken subclass keeps the nested generic type, so Gson can
            // build ListResponse<Transaction> rather than raw maps.
            ApiResponse<ListResponse<Transaction>> responseObject = ApplicationController.gson.fromJson(response.toString(), new TypeToken<ApiResponse<ListResponse<Transaction>>>() {
            }.getType());

            if (responseObject.getError() == null) {
                AppLogger.getInstance().log(AppLogger.LogLevel.Info, "PaymentHistoryActivity", "getPaymentHistoryList", "API Success");

                ListResponse<Transaction> transactionList = responseObject.getData();
                // Called on every success and on every later-page failure, so the adapter's
                // loading state is reset before rows are appended.
                historyAdapter.setLoaded();

                if (transactionList.getSessions() != null && transactionList.getSessions().size() > 0) {
                    historyAdapter.addTransactions(transactionList.getSessions());
                    // A page with fewer rows than the pageSize of 10 sent below triggers
                    // showMessage; a full page of exactly 10 does not, and the following load may
                    // then come back empty.
                    if (transactionList.getSessions().size() < 10) {
                        historyAdapter.showMessage("");
                    }
                } else {
                    // With an empty page, addTransactions adds nothing and computes no new
                    // positions; it only sets the adapter's item count back to rowCount.
                    if (historyAdapter != null && historyAdapter.getItemCount() == 1) {
                        historyAdapter.addTransactions(new ArrayList<>());
                    }
                    historyAdapter.showMessage("");
                }
                // The adapter is attached once, on the first successful response; later pages only
                // append to it.
                if (recyclerHistory.getAdapter() == null) {
                    recyclerHistory.setAdapter(historyAdapter);
                }
                // Advanced only on success, so the next onLoadMore asks for the following page.
                pageIndex++;
            } else {
                // A server-side error leaves pageIndex unchanged, so the page is asked for again.
                if (pageIndex == 1) {
                    recyclerHistory.showError();
                } else {
                    historyAdapter.setLoaded();
                }
                AppLogger.getInstance().log(AppLogger.LogLevel.Error, "PaymentHistoryActivity", "getPaymentHistoryList", "API - Server returned Error - " + responseObject.getError().toString());
            }
        };

        Response.ErrorListener errorListener = error -> {
            // Only a failure on the first page replaces the list with the error view. A failure on
            // a later page keeps the rows already loaded, and the page is asked for again.
            if (pageIndex == 1) {
                recyclerHistory.showError();
            } else {
                historyAdapter.setLoaded();
            }
            AppLogger.getInstance().log(AppLogger.LogLevel.Error, "PaymentHistoryActivity", "getPaymentHistoryList", "API Error");
            VolleyErrorHandler.getVolleyErrorMessage(context, error);
        };

        JsonObject params = new JsonObject();
        // The request body is {"pageIndex": n, "pageSize": 10}, and this 10 must stay in step with
        // the short-page check in the success listener.
        params.addProperty("pageIndex", pageIndex);
        params.addProperty("pageSize", 10);

        AppLogger.getInstance().log(AppLogger.LogLevel.Info, "PaymentHistoryActivity", "getPaymentHistoryList", "API Called");
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST, "https://api.example/API/Get_transaction_history.php", params.toString(), listener, errorListener);
    }

    @Override
    public void onLoadMore() {
        loadPaymentHistory();
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_history_activity);

        // Must follow setContentView, because the binding looks up recyclerHistory and
        // lytHistoryParent in the inflated layout and fails if either is missing.
        ButterKnife.bind(this);

        context = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        recyclerHistory.setLayoutManager(new LinearLayoutManager(context));
        recyclerHistory.setupDefaultHandlers();

        // Passing this as the OnLoadMoreListener routes the adapter's load-more requests back to
        // onLoadMore.
        historyAdapter = new PaymentHistoryAdapterNew(context, recyclerHistory, this);
        // The loading state stays until the first response either attaches the adapter or calls
        // showError.
        recyclerHistory.showLoading();
        loadPaymentHistory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button closes the screen like back, and the call still falls through to
                // the superclass.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
