/*
 * Holds the four ticket counts of one purchase as Gson reads them from JSON and as
 * PurchaseProcessItemDetailDao stores them.
 */
package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * Entity mapped to table "PURCHASE_PROCESS_ITEM_DETAIL": the ticket counts of one purchase. The
 * id is its PurchaseProcessItem's paymentCommitedAt, set by PurchaseProcessItem.getDetail.
 */
public class PurchaseProcessItemDetail {

    private Long id;

    /**
     * Each count is an Integer: a field the JSON omits stays null and is stored as NULL, not 0.
     */
    @SerializedName("fullMenus")
    private Integer fullMenus;

    @SerializedName("halfMenus")
    private Integer halfMenus;

    @SerializedName("salads")
    private Integer salads;

    @SerializedName("sandwiches")
    private Integer sandwiches;

    public PurchaseProcessItemDetail() {
    }

    /**
     * Argument order is the column order that readEntity passes in.
     */
    public PurchaseProcessItemDetail(Long id, Integer fullMenus, Integer halfMenus, Integer salads, Integer sandwiches) {
        this.id = id;
        this.fullMenus = fullMenus;
        this.halfMenus = halfMenus;
        this.salads = salads;
        this.sandwiches = sandwiches;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getFullMenus() {
        return fullMenus;
    }

    public void setFullMenus(Integer fullMenus) {
        this.fullMenus = fullMenus;
    }

    public Integer getHalfMenus() {
        return halfMenus;
    }

    public void setHalfMenus(Integer halfMenus) {
        this.halfMenus = halfMenus;
    }

    public Integer getSalads() {
        return salads;
    }

    public void setSalads(Integer salads) {
        this.salads = salads;
    }

    public Integer getSandwiches() {
        return sandwiches;
    }

    public void setSandwiches(Integer sandwiches) {
        this.sandwiches = sandwiches;
    }
}
