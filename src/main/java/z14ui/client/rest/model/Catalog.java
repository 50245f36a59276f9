package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "CATALOG". The app keeps a single row, under key 0; its items are stored
 * in CATALOG_ITEM.
 */
public class Catalog {

    /**
     * transient, so Gson neither reads nor writes it: a catalog from the server always gets key 0.
     */
    private transient Long id = 0L;

    /**
     * To-many relationship to CatalogItem, joined on CatalogItem.catalogId. Null until read from
     * the database, unless it came in the JSON.
     */
    @SerializedName("items")
    private List<CatalogItem> items;

    /**
     * Overall limit of tickets in a purchase.
     */
    @SerializedName("maxNumberOfTickets")
    private Long maxNumberOfTickets;

    @SerializedName("minDateWithDailyMenu")
    private Long minDateWithDailyMenu;

    @SerializedName("maxDateWithDailyMenu")
    private Long maxDateWithDailyMenu;

    /**
     * Copied from expirationAlertConfig before the catalog is stored; only these two are saved.
     */
    private String value;
    private String unitType;

    @SerializedName("expirationAlertConfig")
    private ExpirationAlertConfig expirationAlertConfig;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public Catalog() {
    }

    public Catalog(Long id, Long maxNumberOfTickets, Long minDateWithDailyMenu, Long maxDateWithDailyMenu,
                   String value, String unitType) {
        this.id = id;
        this.maxNumberOfTickets = maxNumberOfTickets;
        this.minDateWithDailyMenu = minDateWithDailyMenu;
        this.maxDateWithDailyMenu = maxDateWithDailyMenu;
        this.value = value;
        this.unitType = unitType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMaxNumberOfTickets() {
        return maxNumberOfTickets;
    }

    public void setMaxNumberOfTickets(Long maxNumberOfTickets) {
        this.maxNumberOfTickets = maxNumberOfTickets;
    }

    public Long getMinDateWithDailyMenu() {
        return minDateWithDailyMenu;
    }

    public void setMinDateWithDailyMenu(Long minDateWithDailyMenu) {
        this.minDateWithDailyMenu = minDateWithDailyMenu;
    }

    public Long getMaxDateWithDailyMenu() {
        return maxDateWithDailyMenu;
    }

    public void setMaxDateWithDailyMenu(Long maxDateWithDailyMenu) {
        this.maxDateWithDailyMenu = maxDateWithDailyMenu;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public ExpirationAlertConfig getExpirationAlertConfig() {
        return expirationAlertConfig;
    }

    /**
     * To-many relationship, resolved on first access. Items that are already present (e.g.
     * deserialized) only get their catalogId synced with this catalog's id, so they are stored
     * under it.
     */
    public List<CatalogItem> getItems() {
        if (items != null) {
            for (CatalogItem item : items) {
                item.setCatalogId(id);
            }
        } else {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CatalogItemDao targetDao = daoSession.getCatalogItemDao();
            List<CatalogItem> itemsNew = targetDao._queryCatalog_Items(id);
            synchronized (this) {
                if (items == null) {
                    items = itemsNew;
                }
            }
        }
        return items;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
