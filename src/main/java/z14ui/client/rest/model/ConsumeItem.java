package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * One used ticket: its kind (a MenusEnum name), price in cents and how it was used
 * (UsageMeansEnum).
 */
public class ConsumeItem {

    @SerializedName("type")
    private String type;

    @SerializedName("price")
    private Integer price;

    @SerializedName("usageMeans")
    private String usageMeans;

    public String getType() {
        return type;
    }

    public Integer getPrice() {
        return price;
    }

    public String getUsageMeans() {
        return usageMeans;
    }
}
