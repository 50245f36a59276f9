package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * Entity mapped to table "CUSTOMER". Only name, surname and phone come from the server; the
 * other fields are kept by the app. There is a single row, under key 0.
 */
public class Customer {

    /**
     * Starts at 0, so the first insertOrReplace and every later one write the same row.
     */
    private Long id = 0L;

    @SerializedName("phone")
    private String phone;

    private String privateKey;

    private String walletOid;

    @SerializedName("name")
    private String name;

    @SerializedName("surname")
    private String surname;

    /**
     * Primitive longs in NOT NULL columns; 0 means never set.
     */
    private long vinculate;
    private long consumeUpdateDate;
    private long historyUpdateDate;

    public Customer() {
    }

    public Customer(Long id, String phone, String privateKey, String walletOid, String name, String surname,
                    long vinculate, long consumeUpdateDate, long historyUpdateDate) {
        this.id = id;
        this.phone = phone;
        this.privateKey = privateKey;
        this.walletOid = walletOid;
        this.name = name;
        this.surname = surname;
        this.vinculate = vinculate;
        this.consumeUpdateDate = consumeUpdateDate;
        this.historyUpdateDate = historyUpdateDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getWalletOid() {
        return walletOid;
    }

    public void setWalletOid(String walletOid) {
        this.walletOid = walletOid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public long getVinculate() {
        return vinculate;
    }

    public void setVinculate(long vinculate) {
        this.vinculate = vinculate;
    }

    public long getConsumeUpdateDate() {
        return consumeUpdateDate;
    }

    public void setConsumeUpdateDate(long consumeUpdateDate) {
        this.consumeUpdateDate = consumeUpdateDate;
    }

    public long getHistoryUpdateDate() {
        return historyUpdateDate;
    }

    public void setHistoryUpdateDate(long historyUpdateDate) {
        this.historyUpdateDate = historyUpdateDate;
    }
}
