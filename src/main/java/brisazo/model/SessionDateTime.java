/*
 * A Gson-mapped holder of four Dates. Gson creates the object through its default constructor, so
 * the field initialisers run first and parsing overwrites only the keys present. The getters
 * return the stored Date objects themselves, so changing a returned Date changes this object.
 */
package brisazo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * The date range and the daily time range of a session extension. Each value defaults to the
 * moment of construction, so a missing key gives that time rather than null.
 */
public class SessionDateTime implements Serializable {

    @SerializedName(value = "fromDate")
    private Date fromDate = new Date();

    @SerializedName(value = "toDate")
    private Date toDate = new Date();

    @SerializedName(value = "fromTime")
    private Date fromTime = new Date();

    @SerializedName(value = "toTime")
    private Date toTime = new Date();

    public Date getFromDate() {
        return fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public Date getFromTime() {
        return fromTime;
    }

    public Date getToTime() {
        return toTime;
    }
}
