package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "request" of a Purchase: paymentId identifies the payment at the gateway.
 */
public class PurchaseRequestDetail {

    @SerializedName("paymentId")
    private String paymentId;

    public String getPaymentId() {
        return paymentId;
    }
}
