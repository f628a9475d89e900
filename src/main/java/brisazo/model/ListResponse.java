/*
 * Generic Gson model that reads a JSON array into a list, accepting several key names for it.
 */
package brisazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Sample response:
 *
 * {
 *      "error": null,
 *      "data": {
 *          "notifications": [ . . . ]
 *      }
 * }
 *
 */
public class ListResponse<DataClass> {

    /**
     * Whichever of these keys the data object holds fills this list. It stays null if none is
     * present.
     */
    @SerializedName(value = "session" , alternate = {"notifications","transactionList","leaves"})
    private ArrayList<DataClass> sessions;

    public ArrayList<DataClass> getSessions() {
        return sessions;
    }
}
