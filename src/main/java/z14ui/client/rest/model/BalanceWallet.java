/*
 * Holds counts of full menus, half menus, sandwiches and salads for a wallet, and serves both as a
 * Gson target and as the entity BalanceWalletDao stores. The counts are nullable Integers, so null
 * means not set and is stored as SQL NULL.
 */
package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

public class BalanceWallet {

   /**
    * Neither the five-argument constructor nor BalanceWalletDao touches walletOid, so it is not
    * saved and an entity loaded from the table has it null.
    */
   private String walletOid;

    /**
     * Starts at 0L rather than null, so after the no-argument constructor BalanceWalletDao.hasKey
     * returns true and bindValues binds 0 to _id.
     */
    private Long id = 0L;

    @SerializedName("fullMenus")
    private Integer fullMenus;

    @SerializedName("halfMenus")
    private Integer halfMenus;

    @SerializedName("sandwiches")
    private Integer sandwiches;

    @SerializedName("salads")
    private Integer salads;

    public BalanceWallet() {
    }

    public BalanceWallet(Long id, Integer fullMenus, Integer halfMenus, Integer sandwiches,
                         Integer salads) {
        this.id = id;
        this.fullMenus = fullMenus;
        this.halfMenus = halfMenus;
        this.sandwiches = sandwiches;
        this.salads = salads;
    }

    public String getWalletOid() {
        return walletOid;
    }

    public void setWalletOid(String walletOid) {
        this.walletOid = walletOid;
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

    public Integer getSandwiches() {
        return sandwiches;
    }

    public void setSandwiches(Integer sandwiches) {
        this.sandwiches = sandwiches;
    }

    public Integer getSalads() {
        return salads;
    }

    public void setSalads(Integer salads) {
        this.salads = salads;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
