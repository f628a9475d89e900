/*
 * A Gson-mapped session record that adds the event, its place in the service, notes, a reschedule
 * flag, a payment and a previous-session link to Appointment. Gson fills the fields by reflection
 * through their @SerializedName keys. There are no setters, so after parsing the object is only
 * read. A missing numeric key leaves 0 and a missing boolean key leaves false.
 */
package brisazo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A session with its event, position in the service, payment and previous-session details.
 */
public class Session extends Appointment implements Serializable {

    @SerializedName(value = "event")
    private NamedEntity event;

    /**
     * Read together with totalSessions to place this session within its service.
     */
    @SerializedName(value = "indexForTheSession")
    private int sessionIndex;

    @SerializedName(value = "numberOfSessionsInTheService")
    private int totalSessions;

    @SerializedName(value = "notes")
    private String notes;

    /**
     * The JSON key carries the "is" prefix, but the field does not; a missing key leaves false, so
     * the session reads as not reschedulable.
     */
    @SerializedName(value = "isReschedulable")
    private boolean reschedulable;

    /**
     * Null when the JSON has no payment object.
     */
    @SerializedName(value = "payment")
    private PaymentSummary payment;

    /**
     * These keys are snake_case, unlike the camelCase keys above, and each must match the JSON
     * exactly.
     */
    @SerializedName(value = "previous_session_id")
    private long previousSessionId;

    @SerializedName(value = "previous_session_status")
    private int previousSessionStatus;

    /**
     * The no-argument constructor Gson uses to create the object before it fills the fields.
     */
    public Session() {

    }

    public NamedEntity getEvent() {
        return event;
    }

    public int getSessionIndex() {
        return sessionIndex;
    }

    public int getTotalSessions() {
        return totalSessions;
    }

    public String getNotes() {
        return notes;
    }

    public PaymentSummary getPayment() {
        return payment;
    }

    public long getPreviousSessionId() {
        return previousSessionId;
    }

    public int getPreviousSessionStatus() {
        return previousSessionStatus;
    }

    /**
     * True only when both the previous-session id and status are non-zero. Zero is what missing
     * keys yield.
     */
    public boolean hasPreviousSession() {
        // For example, id 42 with status 0 gives false, while id 42 with status 3 gives true.
        return previousSessionId != 0  && previousSessionStatus != 0;
    }

    public boolean isReschedulable() {
        return reschedulable;
    }
}
