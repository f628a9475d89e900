package brisazo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable Gson model of a patient's profile: identifiers, contact data, gender, address, map
 * location and a patient count. The setters cover name, mobile number, address, location and
 * count. The hhcNumber, email, profile picture URL and gender fields are filled only through
 * deserialization.
 */
public class PatientDetails implements Serializable {


    @SerializedName(value = "hhcNumber")
    private String hhcNumber;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "email")
    private String email;

    @SerializedName(value = "mobileNumber")
    private String mobileNumber;

    @SerializedName(value = "profilePictureUrl")
    private String profilePictureUrl;

    @SerializedName(value = "gender")
    private String gender;

    /**
     * Filled from either "address" or "locationAddress", whichever the JSON holds.
     */
    @SerializedName(value = "address", alternate = "locationAddress")
    private String address;

    /**
     * Stays null when the JSON omits location, so callers must check before using it.
     */
    @SerializedName(value = "location")
    private GeoPoint location;

    /**
     * Defaults to 0 when absent.
     */
    @SerializedName(value = "patientCount")
    private int patientCount;

    public String getHhcNumber() {
        return hhcNumber;
    }

    public void setPatientCount(int patientCount) {
        this.patientCount = patientCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the given GeoPoint reference, so later changes to that object show up here.
     */
    public void setLocation(GeoPoint location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public String getGender() {
        return gender;
    }

    public String getAddress() {
        return address;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public int getPatientCount() {
        return patientCount;
    }
}
