package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of the tickets used in a date range.
 */
public class Consume {

    @SerializedName("items")
    private List<ConsumeItem> items;

    public List<ConsumeItem> getItems() {
        return items;
    }
}
