/*
 * Serializable wrapper that pairs a patient id with a PatientDetails object. The setters store the
 * given reference without copying it.
 */
package brisazo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PatientData implements Serializable {

    @SerializedName("id")
    private long patientId;

    @SerializedName("patientDetails")
    private PatientDetails patientDetails;

    public PatientDetails getPatientDetails() {
        return patientDetails;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }

    public void setPatientDetails(PatientDetails patientDetails) {
        this.patientDetails = patientDetails;
    }

    public long getPatientId() {
        return patientId;
    }
}
