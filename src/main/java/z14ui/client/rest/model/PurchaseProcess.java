/*
 * Gson-mapped data holder for a purchase process: a wallet oid, a DateRange, a list of
 * PurchaseProcessItem entries and four integer counters for full menus, half menus, salads and
 * sandwiches, each read from the JSON key in its annotation. The class only stores these values
 * and computes nothing from them. A missing key leaves an int at 0 and an object field at null.
 */
package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PurchaseProcess {

    @SerializedName("walletOid")
    private String walletOid;

    @SerializedName("dateRange")
    private DateRange dateRange;

    /**
     * Items deserialized into this list have no DaoSession, so their getDetail works only when a
     * detail arrived in the JSON; otherwise it throws a DaoException.
     */
    @SerializedName("items")
    private List<PurchaseProcessItem> items;

    @SerializedName("sumOfFullMenus")
    private int sumOfFullMenus;

    @SerializedName("sumOfHalfMenus")
    private int sumOfHalfMenus;

    @SerializedName("sumOfSalads")
    private int sumOfSalads;

    @SerializedName("sumOfSandwiches")
    private int sumOfSandwiches;



    public PurchaseProcess() {

    }

    public String getWalletOid() {
        return walletOid;
    }

    public void setWalletOid(String walletOid) {
        this.walletOid = walletOid;
    }

    public DateRange getDateRange() {
        return dateRange;
    }

    public void setDateRange(DateRange dateRange) {
        this.dateRange = dateRange;
    }

    public List<PurchaseProcessItem> getItems() {
        return items;
    }

    public void setItems(List<PurchaseProcessItem> items) {
        this.items = items;
    }

    public int getSumOfFullMenus() {
        return sumOfFullMenus;
    }

    public void setSumOfFullMenus(int sumOfFullMenus) {
        this.sumOfFullMenus = sumOfFullMenus;
    }

    public int getSumOfHalfMenus() {
        return sumOfHalfMenus;
    }

    public void setSumOfHalfMenus(int sumOfHalfMenus) {
        this.sumOfHalfMenus = sumOfHalfMenus;
    }

    public int getSumOfSalads() {
        return sumOfSalads;
    }

    public void setSumOfSalads(int sumOfSalads) {
        this.sumOfSalads = sumOfSalads;
    }

    public int getSumOfSandwiches() {
        return sumOfSandwiches;
    }

    public void setSumOfSandwiches(int sumOfSandwiches) {
        this.sumOfSandwiches = sumOfSandwiches;
    }
}
