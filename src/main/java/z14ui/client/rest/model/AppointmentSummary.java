/*
 * Gson target for an appointment summary response, holding a DateRange, a list of
 * AppointmentSummaryItem and a map of texts whose JSON object keys become the map keys. Each of
 * the three is null when its key is missing from the JSON.
 */
package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class AppointmentSummary {

    @SerializedName("dateRange")
    private DateRange dateRange;

    @SerializedName("items")
    private List<AppointmentSummaryItem> items;

    @SerializedName("noAppointmentTexts")
    private Map<String, LanguageTextData> noAppointmentTexts;

    public DateRange getDateRange() {
        return dateRange;
    }

    public void setDateRange(DateRange dateRange) {
        this.dateRange = dateRange;
    }

    public List<AppointmentSummaryItem> getItems() {
        return items;
    }

    public void setItems(List<AppointmentSummaryItem> items) {
        this.items = items;
    }

    public Map<String, LanguageTextData> getNoAppointmentTexts() {
        return noAppointmentTexts;
    }

    public void setNoAppointmentTexts(Map<String, LanguageTextData> noAppointmentTexts) {
        this.noAppointmentTexts = noAppointmentTexts;
    }
}
