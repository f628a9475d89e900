/*
 * NamedEntity subtype that adds a mobile number, photo URL and detailed address. It inherits the
 * id and name JSON keys.
 */
package brisazo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Patient extends NamedEntity implements Serializable, Cloneable {

    @SerializedName(value = "mobileNumber")
    private String mobileNumber;

    @SerializedName(value = "photoUrl")
    private String photoUrl;

    @SerializedName(value = "DetailAddress")
    private String detailAddress;

    public Patient() {
        super();
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    /**
     * Object.clone copies all fields, including the three strings added here, and returns a
     * Patient rather than a plain NamedEntity.
     */
    @Override
    public Object clone() {
        return super.clone();
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getDetailAddress() {
        return detailAddress;
    }
}
