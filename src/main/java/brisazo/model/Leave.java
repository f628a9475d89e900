/*
 * Serializable Gson model of a leave period with start and end times, a reason and a numeric
 * status.
 */
package brisazo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Leave implements Serializable {

    @SerializedName(value = "id")
    private long leaveId;

    @SerializedName(value = "startDateTime")
    private Date startDateTime;

    @SerializedName(value = "endDateTime")
    private Date endDateTime;

    @SerializedName(value = "reason")
    private String reason;

    @SerializedName(value = "status")
    private int status;

    public long getLeaveId() {
        return leaveId;
    }

    /**
     * The only setter, so status can change locally while id, dates and reason stay as received.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public String getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }
}
