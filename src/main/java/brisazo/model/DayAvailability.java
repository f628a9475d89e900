package brisazo.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DayAvailability {

    @SerializedName(value = "availableDay")
    private Integer availableDay;

    @SerializedName(value = "workingHours")
    private List<TimeSlot> workingHours;

    /**
     * Gson can create instances without running this constructor, so only getWorkingHours
     * guarantees a non-null list.
     */
    public DayAvailability(Integer availableDay) {
        this.availableDay = availableDay;
        workingHours = new ArrayList<>();
    }

    public Integer getAvailableDay() {
        return availableDay;
    }

    public List<TimeSlot> getWorkingHours() {

        /*
          This is to avoid working hours list getting null in some cases.
          Unlikely case when json response is null for working hours
         */
        if(workingHours == null){
            // The new list is stored back, so later additions through the returned list persist.
            workingHours = new ArrayList<>();
        }
        return workingHours;
    }
}
