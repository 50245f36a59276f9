package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * State of a purchase request; status "UNCONFIRMED" means it is not paid.
 */
public class TicketPurchaseProcessData {

    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
