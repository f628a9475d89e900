/*
 * Gson model of one paid service event: patient name, service and sub-service text, amount and
 * time span, plus a local visibility flag.
 */
package brisazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * POJO to model a PaymentEvent POJO
 */
public class PaymentEvent
{
    /**
     * Defaults to zero, empty strings and construction-time dates, so absent JSON keys never leave
     * these fields null.
     */
    @SerializedName(value = "paymentId")
    private long paymentId = 0;

    @SerializedName(value = "service")
    private String service = "";

    @SerializedName(value = "subService")
    private String subService = "";

    @SerializedName(value = "patientName")
    private String patientName = "";

    @SerializedName(value = "amount")
    private double amount = 0;

    @SerializedName(value = "startDateTime")
    private Date startDateTime = new Date();

    @SerializedName(value = "endDateTime")
    private Date endDateTime = new Date();

    /**
     * Has no SerializedName, so Gson matches it by its field name. It stays true when that key is
     * absent, and setVisible changes it locally.
     */
    private boolean visible = true;

    public long getPaymentId() {
        return paymentId;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getService() {
        return service;
    }

    public String getSubService() {
        return subService;
    }

    public String getPatientName() {
        return patientName;
    }

    public double getAmount() {
        return amount;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }

    public boolean isVisible() {
        return visible;
    }
}
