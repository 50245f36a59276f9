/*
 * Holds one grid cell's label, its Calendar date and a date string, all set once by the
 * constructor; getDate returns the held Calendar itself, so changing that object changes this
 * cell's date.
 */
package z14ui.client.model;

import java.util.Calendar;

public class WeekData {
    private String gridVal;
    private Calendar date;
    private String dateOfCalendar;

    public WeekData(String gridVal, Calendar date, String dateOfCalendar) {
        this.gridVal = gridVal;
        this.date = date;
        this.dateOfCalendar = dateOfCalendar;
    }

    public String getDateOfCalendar() {
        return dateOfCalendar;
    }

    public Calendar getDate() {
        return date;
    }

    public String getGridVal() {
        return gridVal;
    }
}
