/*
 * Holds one wallet from the wallets call. Gson fills oid and balance through their @SerializedName
 * keys. Callers then write the per-kind limits and expiring counts through the setters, and the
 * matching getters return them unchanged.
 */
package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of GET wallets. The maxima and the expiring counts are not in the JSON; the home
 * screen fills them from the catalog and the stored tickets.
 */
public class Wallet {

    /**
     * Wallet identifier; it has a getter but no setter, so it is only ever set by parsing.
     */
    @SerializedName("oid")
    private String oid;

    /**
     * Unlike oid, the balance also has a setter, so a caller can replace it after parsing.
     */
    @SerializedName("balance")
    private BalanceWallet balance;

    /**
     * Per-kind limits from the catalog items; 0 until set.
     */
    private int maxFullMenus;
    /**
     * Same rule as maxFullMenus: the value stays 0 until its setter runs, so reading 0 may mean
     * not yet filled rather than a limit of zero.
     */
    private int maxHalfMenus;
    private int maxSalads;
    private int maxSandwiches;

    /**
     * Tickets of each kind about to expire.
     */
    private long fullMenusExpire;
    /**
     * These counts are longs while the limits above are ints. Like the limits, they start at 0
     * until their setters run.
     */
    private long halfMenusExpire;
    private long saladsExpire;
    private long sandwichesExpire;

    public String getOid() {
        return oid;
    }

    public BalanceWallet getBalance() {
        return balance;
    }

    public void setBalance(BalanceWallet balance) {
        this.balance = balance;
    }

    public int getMaxFullMenus() {
        return maxFullMenus;
    }

    public void setMaxFullMenus(int maxFullMenus) {
        this.maxFullMenus = maxFullMenus;
    }

    public int getMaxHalfMenus() {
        return maxHalfMenus;
    }

    public void setMaxHalfMenus(int maxHalfMenus) {
        this.maxHalfMenus = maxHalfMenus;
    }

    public int getMaxSalads() {
        return maxSalads;
    }

    public void setMaxSalads(int maxSalads) {
        this.maxSalads = maxSalads;
    }

    public int getMaxSandwiches() {
        return maxSandwiches;
    }

    public void setMaxSandwiches(int maxSandwiches) {
        this.maxSandwiches = maxSandwiches;
    }

    public long getFullMenusExpire() {
        return fullMenusExpire;
    }

    public void setFullMenusExpire(long fullMenusExpire) {
        this.fullMenusExpire = fullMenusExpire;
    }

    public long getHalfMenusExpire() {
        return halfMenusExpire;
    }

    public void setHalfMenusExpire(long halfMenusExpire) {
        this.halfMenusExpire = halfMenusExpire;
    }

    public long getSaladsExpire() {
        return saladsExpire;
    }

    public void setSaladsExpire(long saladsExpire) {
        this.saladsExpire = saladsExpire;
    }

    public long getSandwichesExpire() {
        return sandwichesExpire;
    }

    public void setSandwichesExpire(long sandwichesExpire) {
        this.sandwichesExpire = sandwichesExpire;
    }
}
