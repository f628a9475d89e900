/*
 * Working-hours slot with start and end time strings and a chosen location. It gives a formatted
 * display range and numeric values for comparing times.
 */
package brisazo.model;

import com.google.gson.annotations.SerializedName;
import com.brisazo.professional.Utils.DateUtils;

public class TimeSlot {

    @SerializedName(value = "endTime")
    private String endTime;

    @SerializedName(value = "selectedLocation")
    private NamedEntity selectedLocation;

    @SerializedName(value = "startTime")
    private String startTime;


    public TimeSlot(String startTime, String endTime, NamedEntity selectedLocation) {
        this.endTime = endTime;
        this.selectedLocation = selectedLocation;
        this.startTime = startTime;
    }

    /**
     * Copies the time strings and shares the same selectedLocation object, so changing that
     * location affects both slots.
     */
    public TimeSlot(TimeSlot timeSlot){
        this.endTime = timeSlot.endTime;
        this.selectedLocation = timeSlot.selectedLocation;
        this.startTime = timeSlot.startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public NamedEntity getSelectedLocation() {
        return selectedLocation;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Joins the two formatted times with " - ".
     */
    public String getDisplayTime() {
        return DateUtils.formatTime12HourFromString(startTime) + " - " +
                DateUtils.formatTime12HourFromString(endTime);
    }

    /**
     * Strips colons and parses the digits, so "09:30" becomes 930 and "14:05" becomes 1405, and
     * slots in the same format compare in time order. Mixing "09:30" with "09:30:00" (93000) would
     * break that order. A null time throws NullPointerException, and other non-digit text throws
     * NumberFormatException.
     */
    public Long getStartTimeValue() {
        return Long.parseLong(startTime.replaceAll(":", ""));
    }

    public Long getEndTimeValue() {
        return Long.parseLong(endTime.replaceAll(":", ""));
    }
}
