package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * Entity mapped to table "CATALOG_ITEM": one kind of ticket on sale.
 */
public class CatalogItem {

    /**
     * "T001" to "T004", as in MenusEnum.
     */
    @SerializedName("id")
    private String id;

    /**
     * In cents.
     */
    @SerializedName("price")
    private Integer price;

    /**
     * -1 means no limit and 0 means the kind is not sold.
     */
    @SerializedName("maxNumberOfTickets")
    private Integer maxNumberOfTickets;

    @SerializedName("tipES")
    private String tipES;

    @SerializedName("tipEU")
    private String tipEU;

    /**
     * Join column to Catalog. It is not in the JSON; Catalog.getItems sets it before the items
     * are stored.
     */
    private Long catalogId;

    public CatalogItem() {
    }

    public CatalogItem(String id, Integer price, Integer maxNumberOfTickets, String tipES, String tipEU, Long catalogId) {
        this.id = id;
        this.price = price;
        this.maxNumberOfTickets = maxNumberOfTickets;
        this.tipES = tipES;
        this.tipEU = tipEU;
        this.catalogId = catalogId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getMaxNumberOfTickets() {
        return maxNumberOfTickets;
    }

    public void setMaxNumberOfTickets(Integer maxNumberOfTickets) {
        this.maxNumberOfTickets = maxNumberOfTickets;
    }

    public String getTipES() {
        return tipES;
    }

    public void setTipES(String tipES) {
        this.tipES = tipES;
    }

    public String getTipEU() {
        return tipEU;
    }

    public void setTipEU(String tipEU) {
        this.tipEU = tipEU;
    }

    public Long getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(Long catalogId) {
        this.catalogId = catalogId;
    }
}
