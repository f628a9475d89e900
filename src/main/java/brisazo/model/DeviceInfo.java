/*
 * Gson model of a registered device, with its model name and two server timestamps, plus text
 * forms of those timestamps for display.
 */
package brisazo.model;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DeviceInfo {

    @SerializedName(value = "deviceId")
    Long deviceId;

    @SerializedName(value = "deviceModifiedTimeStamp")
    Date deviceModifiedTime;

    @SerializedName(value = "DeviceCurrentTimestamp")
    Date deviceCurrentTime;

    @SerializedName(value = "ModelName")
    String modelName;

    public Long getDeviceId() {
        return deviceId;
    }

    /**
     * Returns "--" when no timestamp was received; otherwise a two-digit day, abbreviated month,
     * two-digit year and 24-hour time in the device's default time zone.
     */
    public String getFormattedModifiedTime() {
        String modifiedTimeStr = "--";
        if (deviceModifiedTime != null) {
            // A new formatter per call means no SimpleDateFormat instance is shared between
            // threads. Month abbreviations follow the default locale.
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yy HH:mm:ss");
            formatter.setTimeZone(TimeZone.getDefault());
            modifiedTimeStr = formatter.format(deviceModifiedTime);
        }
        return modifiedTimeStr;
    }

    /**
     * Same format and "--" fallback as getFormattedModifiedTime.
     */
    public String getFormattedCurrentTime() {
        String currentTimeStr = "--";
        if (deviceCurrentTime != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yy HH:mm:ss");
            formatter.setTimeZone(TimeZone.getDefault());
            currentTimeStr = formatter.format(deviceCurrentTime);
        }
        return currentTimeStr;
    }

    public String getModelName() {
        return modelName;
    }
}
