/*
 * Serializable Gson model of a payment total: numeric type, amount, pending amount and paid flag.
 */
package brisazo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentSummary implements Serializable {

    @SerializedName(value = "type")
    private int type;

    @SerializedName(value = "amount")
    private double amount;

    @SerializedName(value = "pendingAmount")
    private double pendingAmount;

    @SerializedName(value = "isPaid")
    private boolean paid;

    /**
     * The getter names differ from the field and key names: getPaymentType returns type, and
     * getAmountDue returns pendingAmount.
     */
    public int getPaymentType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }

    public boolean isPaid() {
        return paid;
    }

    public double getAmountDue() {
        return pendingAmount;
    }
}
