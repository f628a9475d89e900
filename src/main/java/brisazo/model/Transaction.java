/*
 * Gson model of one payment transaction with its id, time and total amount, and the PaymentEvent
 * entries it covers.
 */
package brisazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

/**
 * POJO to model a Transaction POJO
 */

public class Transaction
{
    @SerializedName(value = "transId")
    private long transactionId = 0;

    /**
     * Defaults to the construction time, and the id and amount default to zero, when the JSON
     * leaves them out.
     */
    @SerializedName(value = "transDateTime")
    private Date transactionDateTime = new Date();

    @SerializedName(value = "transAmount")
    private double transactionAmount = 0;

    /**
     * Starts empty. getEvents returns this same list, so changes made by callers alter the
     * transaction's events.
     */
    @SerializedName(value = "eventList")
    private ArrayList<PaymentEvent> events = new ArrayList<>();

    public long getTransactionId() {
        return transactionId;
    }

    public Date getTransactionDateTime() {
        return transactionDateTime;
    }

    public double getTransactionAmount() {
        return transactionAmount;
    }

    public ArrayList<PaymentEvent> getEvents() {
        return events;
    }

}
