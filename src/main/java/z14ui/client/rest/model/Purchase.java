/*
 * Gson-mapped purchase record that pairs an oid string with a nested PurchaseRequestDetail, which
 * is read from the JSON key request and stored in the Java field purchaseRequestDetail.
 */
package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

public class Purchase {

    @SerializedName("oid")
    private String oid;

    @SerializedName("request")
    private PurchaseRequestDetail purchaseRequestDetail;


    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public PurchaseRequestDetail getPurchaseRequestDetail() {
        return purchaseRequestDetail;
    }

    public void setPurchaseRequestDetail(PurchaseRequestDetail purchaseRequestDetail) {
        this.purchaseRequestDetail = purchaseRequestDetail;
    }


}
