/*
 * Shows the devices registered for the account and lets the user remove one. onCreate binds the
 * views, puts the list in its loading state and calls loadDeviceList, whose GET response fills the
 * shared devices field and installs a new DeviceListAdapter. The adapter reads that field for its
 * count and rows. Removing a device posts its id, and on success the field is replaced by a copy
 * without that id and the adapter is notified. A text link goes back to login and finishes this
 * screen.
 */
package com.brisazo.professional.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.brisazo.professional.Business.ApplicationController;
import com.brisazo.professional.R;
import com.brisazo.professional.UI.Login.LoginActivity;
import com.calbetra.recyclerextended.RecyclerViewExtended;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import brisazo.logging.AppLogger;
import brisazo.crash.CrashReporter;
import brisazo.model.ApiResponse;
import brisazo.model.DeviceInfo;
import brisazo.network.VolleyErrorHandler;
import brisazo.network.VolleyRequests;

public class DevicesActivity extends AppCompatActivity {

    // view data
    private ArrayList<DeviceInfo> devices;

    // other data
    private DeviceListAdapter adapter;
    /**
     * Set to the activity in onCreate and used by the error listeners to report request failures.
     */
    private Context context;

    // binding resources
    @BindView(R.id.recyclerDevices)
    RecyclerViewExtended recyclerDevices;
    @BindView(R.id.txtDevicesBackToLogin)
    TextView txtDevicesBackToLogin;
    @BindView(R.id.progressDevices)
    ProgressBar progressbar;

    /**
     * A non-static inner class, so it reads the activity's devices field directly; replacing that
     * field and calling notifyDataSetChanged is how the shown list changes. It extends the raw
     * Adapter type, so the overrides cast to and from this ViewHolder.
     */
    public class DeviceListAdapter extends RecyclerView.Adapter {

        // view holder class
        public class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.txtDeviceName)
            TextView txtDeviceName;
            @BindView(R.id.txtCreatedDate)
            TextView txtCreatedDate;
            @BindView(R.id.txtUpdatedDate)
            TextView txtUpdatedDate;
            @BindView(R.id.btnRemove)
            Button btnRemove;

            public ViewHolder(View itemView) {
                super(itemView);
                // Fills the four annotated fields through the row's ViewBinding class, so they are
                // usable as soon as the constructor returns.
                ButterKnife.bind(this, itemView);
            }
        }

        @Override
        public int getItemCount() {
            // Reads the outer field on every call. The adapter is only installed after
            // loadDeviceList has assigned devices.
            return devices.size();
        }

        public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            // Inflating the device cell
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.devices_cell, parent, false);
            return new ViewHolder(view);
        }

        public void bindViewHolder(ViewHolder holder, int position) {

            DeviceInfo deviceInfo = devices.get(position);

            holder.txtCreatedDate.setText(deviceInfo.getFormattedCurrentTime());

            holder.txtUpdatedDate.setText(deviceInfo.getFormattedModifiedTime());

            holder.txtDeviceName.setText(deviceInfo.getModelName());

            // The id is kept in the tag and read back at click time. Each bind overwrites the tag,
            // so a recycled holder removes the device it currently shows.
            holder.btnRemove.setTag(deviceInfo.getDeviceId());

            holder.btnRemove.setOnClickListener(view -> {
                // Casting an Object to long casts to Long and unboxes, so the tag must hold a
                // Long.
                long deviceId = (long) view.getTag();
                removeDevice(deviceId);
            });
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        private void removeDevice(long deviceId) {

            Response.Listener<JSONObject> success = response -> {

                        ApiResponse<JsonElement> apiResponse =
                                ApplicationController.gson.fromJson(response.toString(),
                                        new TypeToken<ApiResponse<JsonElement>>() {
                                        }.getType());

                        // A null error in the parsed envelope is treated as success. Anything else
                        // is logged and leaves the list unchanged.
                        if (apiResponse.getError() == null) {

                            // Copies every entry whose id differs from the removed one. For
                            // example, ids [3, 7, 9] with 7 removed give [3, 9], and duplicate
                            // entries with id 7 would all be dropped.
                            ArrayList<DeviceInfo> newDevices = new ArrayList<>();

                            for(DeviceInfo info: devices) {
                                if (deviceId != info.getDeviceId()) {
                                    newDevices.add(info);
                                }
                            }

                            devices = newDevices;

                            recyclerDevices.setEmptyContent(
                                    "Success",
                                    "No More Devices",
                                    null);

                            recyclerDevices.setupDefaultHandlers();

                            // The adapter reads the replaced field, so this refresh is enough to
                            // show the shorter list.
                            notifyDataSetChanged();

                        } else {

                            AppLogger.getInstance().log(AppLogger.LogLevel.Error,
                                    "DevicesActivity",
                                    "removeDevices",
                                    "API - Server returned Error - " +
                                            apiResponse.getError().toString());
                        }

                        // Runs after both the success and the server-error branch, which pairs it
                        // with the showProgress call made before the request.
                        hideProgress();
                    };

            Response.ErrorListener error =
                    errorResponse -> {
                        AppLogger.getInstance().log(AppLogger.LogLevel.Error,
                                "DevicesActivity",
                                "removeDevices",
                                "API Error");
                        VolleyErrorHandler.getVolleyErrorMessage(
                                DevicesActivity.this.context,
                                errorResponse);

                        hideProgress();
                    };

            JSONObject jsonObject = new JSONObject();

            try {
                // If put fails, the exception is reported and the request is still sent, with a
                // body that lacks deviceId.
                jsonObject.put("deviceId", deviceId);
            } catch (JSONException e) {
                CrashReporter.report(e);
            }

            // Shown before sending; both listeners hide it again.
            showProgress();

            VolleyRequests.getInstance().sendJsonRequest(Request.Method.POST,
                    "https://backend.example/API/Remove_device.php",
                    jsonObject.toString(),
                    success, error);
        }
    }

    public void loadDeviceList() {

        Response.Listener<JSONObject> success = response -> {

                    ApiResponse<ArrayList<DeviceInfo>> apiResponse
                            = ApplicationController.gson.fromJson(response.toString(),
                            new TypeToken<ApiResponse<ArrayList<DeviceInfo>>>() {
                            }.getType());

                    // On a server error, devices and adapter keep their previous values, so the
                    // screen stays as it was.
                    if (apiResponse.getError() != null) {

                        AppLogger.getInstance().log(AppLogger.LogLevel.Error,
                                "DevicesActivity",
                                "getDeviceList",
                                "API - Server returned Error - " +
                                        apiResponse.getError().toString());
                    } else {

                        devices = apiResponse.getData();
                        // A new adapter is created on each successful load instead of notifying an
                        // existing one.
                        adapter = new DeviceListAdapter();
                        recyclerDevices.setAdapter(adapter);
                    }
                };

        Response.ErrorListener error =
                errorResponse -> {
                    AppLogger.getInstance().log(AppLogger.LogLevel.Error,
                            "DevicesActivity",
                            "getDeviceList",
                            "API Error");
                    VolleyErrorHandler.getVolleyErrorMessage(
                            DevicesActivity.this.context,
                            errorResponse);
                };

        // A GET with a null body, so the device list is requested with no parameters.
        VolleyRequests.getInstance().sendJsonRequest(Request.Method.GET,
                "https://backend.example/API/Get_device.php",
                null,
                success, error);
    }

    public void showProgress(){
        progressbar.setVisibility(View.VISIBLE);
    }

    public void hideProgress(){
        progressbar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devices_activity);
        ButterKnife.bind(this);

        this.context = this;

        recyclerDevices.setLayoutManager(new LinearLayoutManager(context));
        recyclerDevices.setupDefaultHandlers();
        // The loading state is set before the request starts, so it shows until an adapter is
        // installed.
        recyclerDevices.showLoading();

        loadDeviceList();
    }

    @OnClick(R.id.txtDevicesBackToLogin)
    public void onViewClicked() {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TOP finishes any activities above an existing LoginActivity, and finish removes
        // this screen in case it is not cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
