/*
 * Gson model for one day's list of MediaItem entries.
 */
package brisazo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * POJO to hold the list & day of MediaItem
 */
public class DayMedia implements Serializable
{
    /**
     * The -1 defaults stay when the JSON omits id or day, so callers can tell a missing value from
     * a real one.
     */
    @SerializedName(value = "id")
    private int dayId = -1;

    @SerializedName(value = "day")
    private int day = -1;

    /**
     * Starts as an empty list.
     */
    @SerializedName(value = "medialist")
    private ArrayList<MediaItem> mediaList = new ArrayList<>();

    public int getDay() {
        return day;
    }

    public ArrayList<MediaItem> getMediaList() {
        return mediaList;
    }
}
