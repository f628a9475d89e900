// Part of the backend stand-in (see backend.Backend).
package backend.api;

import backend.Backend;
import backend.Json;
import backend.store.Devices;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Devices: registration (LauncherActivity, DeviceRegistrar). */
public class DeviceApi implements Backend.Area {

    @Override
    public void register(Backend backend) {
        // {"OSVersion", "OSName", "DevicePlatform", "AppVersion", "DeviceTimezone", "DeviceCurrentTimestamp",
        // "ModelName", "Token", "DeviceId"}: DeviceId 0 (or one not given out here) registers a new device,
        // a known one is updated. Answers {"deviceId"}. No session needed.
        backend.register("Add_device_info", call -> {
            JsonObject body = call.json();
            Devices devices = call.store(Devices.class);
            Devices.Device device = devices.get(Json.number(body, "DeviceId"));
            if (device == null) {
                device = devices.add();
            }
            device.osVersion = Json.number(body, "OSVersion");
            device.osName = Json.string(body, "OSName");
            device.devicePlatform = Json.string(body, "DevicePlatform");
            device.appVersion = Json.string(body, "AppVersion");
            device.timezone = Json.string(body, "DeviceTimezone");
            device.currentTimestamp = Json.string(body, "DeviceCurrentTimestamp");
            device.modelName = Json.string(body, "ModelName");
            device.token = Json.string(body, "Token");
            device.modified = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JsonObject data = new JsonObject();
            data.addProperty("deviceId", device.id);
            return data;
        });
    }
}
