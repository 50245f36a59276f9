package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of the usage per day in a date range.
 */
public class ConsumeAggregation {

    @SerializedName("usageHistoryItems")
    private List<ConsumeAggregationItem> usageHistoryItems;

    public List<ConsumeAggregationItem> getUsageHistoryItems() {
        return usageHistoryItems;
    }
}
