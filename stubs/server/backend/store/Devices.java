// Part of the backend stand-in (see backend.Backend).
package backend.store;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** Registered devices, by the id the backend gave each; fields under the names the app uses. */
public class Devices {

    public static class Device {
        @SerializedName("deviceId")
        public final long id;
        @SerializedName("OSVersion")
        public long osVersion;
        @SerializedName("OSName")
        public String osName;
        @SerializedName("DevicePlatform")
        public String devicePlatform;
        @SerializedName("AppVersion")
        public String appVersion;
        @SerializedName("DeviceTimezone")
        public String timezone;
        /** The device's clock when it last posted, "yyyy-MM-dd HH:mm:ss". */
        @SerializedName("DeviceCurrentTimestamp")
        public String currentTimestamp;
        @SerializedName("ModelName")
        public String modelName;
        /** Push token; null until the app has one. */
        @SerializedName("Token")
        public String token;
        /** The backend's clock when the device last posted, "yyyy-MM-dd HH:mm:ss". */
        @SerializedName("deviceModifiedTimeStamp")
        public String modified;

        Device(long id) {
            this.id = id;
        }
    }

    private final AtomicLong lastId = new AtomicLong();
    private final Map<Long, Device> devices = new ConcurrentHashMap<>();

    /** A new device with the next id. */
    public Device add() {
        Device device = new Device(lastId.incrementAndGet());
        devices.put(device.id, device);
        return device;
    }

    /** The device with this id, or null. */
    public Device get(long id) {
        return devices.get(id);
    }

    public List<Device> all() {
        return new ArrayList<>(devices.values());
    }
}
