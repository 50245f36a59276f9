package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * A range as two strings; in sittings they are times of day that start with "HH:mm".
 */
public class DateRange {

    @SerializedName("start")
    private String start;

    @SerializedName("end")
    private String end;

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
