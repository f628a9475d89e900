/*
 * Serializable date range with a display label, built empty and then filled through setters.
 */
package brisazo.model;

import java.io.Serializable;
import java.util.Date;

public class DateRangeFilter implements Serializable {

    private String label = "";

    /**
     * Both dates are set to the moment the filter is built, so an untouched filter spans a
     * zero-length range instead of holding null.
     */
    private Date startDate = new Date();

    private Date endDate = new Date();

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getEndDate() {
        return endDate;
    }
}
