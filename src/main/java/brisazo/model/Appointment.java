package brisazo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Holds appointment details.
 */
public class Appointment implements Serializable, Cloneable {

    @SerializedName(value = "id")
    private long appointmentId;

    @SerializedName(value = "patient")
    private Patient patient;

    @SerializedName(value = "status")
    private int status;

    @SerializedName(value = "startDateTime")
    private Date startDateTime;

    @SerializedName(value = "endDateTime")
    private Date endDateTime;

    @SerializedName(value = "service")
    private NamedEntity service;

    /**
     * Either key fills this field. If both appear, the last one read wins.
     */
    @SerializedName(value = "sub_service", alternate = {"subService"})
    private NamedEntity subService;

    // location where the service is to be provided
    @SerializedName(value = "location")
    private GeoPoint location;

    /**
     * Copies the appointment, including separate copies of its service and sub-service.
     */
    @Override
    public Object clone() {
        // service and subService are cloned when present; a missing one stays null.
        Appointment clone = null;
        try {
            clone = (Appointment) super.clone();
        } catch (CloneNotSupportedException e) {
            // should not happen since our class implements Cloneable.
        }

        // get a clone copy of appointment fields that need to be cloned.
        clone.service = this.service == null ? null : (NamedEntity) this.service.clone();
        // patient, location and both dates stay shared with the original, so changes to them show
        // in both copies.
        clone.subService = this.subService == null ? null : (NamedEntity) this.subService.clone();
        return clone;
    }

    public long getAppointmentId() {
        return appointmentId;
    }

    public Patient getPatient() {
        return patient;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public NamedEntity getService() {
        return service;
    }

    public NamedEntity getSubService() {
        return subService;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public int getStatus() {
        return status;
    }
}
