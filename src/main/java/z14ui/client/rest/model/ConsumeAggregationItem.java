/*
 * Holds one day's usage figures both as Gson reads them from the server and as
 * ConsumeAggregationItemDao stores them, so one object serves the JSON and the database.
 */
package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * Entity mapped to table "CONSUME_AGGREGATION_ITEM": what was consumed on one day.
 */
public class ConsumeAggregationItem {

    /**
     * Local key, not sent by the server.
     */
    private Long id;

    /**
     * The day as a yyyyMMdd number, e.g. 20240305.
     */
    @SerializedName("aggregationDate")
    private Long aggregationDate;

    /**
     * Gson fills each field from the JSON key of the same name. An absent key leaves the field
     * null, and the DAO then stores it as NULL.
     */
    @SerializedName("fullMenus")
    private Integer fullMenus;

    @SerializedName("halfMenus")
    private Integer halfMenus;

    @SerializedName("salads")
    private Integer salads;

    @SerializedName("sandwiches")
    private Integer sandwiches;

    /**
     * In cents.
     */
    @SerializedName("amount")
    private Long amount;

    /**
     * Gson uses this no-argument constructor, so id starts null and the DAO assigns it on insert.
     */
    public ConsumeAggregationItem() {
    }

    /**
     * ConsumeAggregationItemDao.readEntity calls this with the columns in table order, so the
     * parameter order must match that order.
     */
    public ConsumeAggregationItem(Long id, Long aggregationDate, Integer fullMenus, Integer halfMenus, Integer salads,
                                  Integer sandwiches, Long amount) {
        this.id = id;
        this.aggregationDate = aggregationDate;
        this.fullMenus = fullMenus;
        this.halfMenus = halfMenus;
        this.salads = salads;
        this.sandwiches = sandwiches;
        this.amount = amount;
    }

    /**
     * Stays null until the item is inserted, and the DAO's hasKey tests exactly this.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAggregationDate() {
        return aggregationDate;
    }

    public void setAggregationDate(Long aggregationDate) {
        this.aggregationDate = aggregationDate;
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

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }
}
