/*
 * Holds one ticket as Gson reads it from the server and as TicketDao stores it, with the String id
 * as the row key.
 */
package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * Entity mapped to table "TICKET". The id is the server's ticket id and is what
 * tickets/ticketMobile/byId/{id} takes.
 */
public class Ticket {

    /**
     * Primary key of TICKET and NOT NULL there, so a ticket whose id is null cannot be inserted.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("shortId")
    private String shortId;

    /**
     * "T001" to "T004", as in MenusEnum.
     */
    @SerializedName("type")
    private String type;

    /**
     * "NOT_USED" or "USED".
     */
    @SerializedName("status")
    private String status;

    /**
     * In cents.
     */
    @SerializedName("ticketPrice")
    private Integer ticketPrice;

    /**
     * Milliseconds; null or 0 means the ticket does not expire.
     */
    @SerializedName("expirationDate")
    private Long expirationDate;

    @SerializedName("usedAt")
    private Long usedAt;

    /**
     * Base64 of the QR image.
     */
    @SerializedName("ticketQRImage")
    private String ticketQRImage;

    /**
     * Fields stay null until Gson or the setters fill them.
     */
    public Ticket() {
    }

    /**
     * Parameter order matches the column order TicketDao.readEntity passes, so reordering either
     * side loads values into the wrong fields.
     */
    public Ticket(String id, String shortId, String type, String status, Integer ticketPrice, Long expirationDate,
                  Long usedAt, String ticketQRImage) {
        this.id = id;
        this.shortId = shortId;
        this.type = type;
        this.status = status;
        this.ticketPrice = ticketPrice;
        this.expirationDate = expirationDate;
        this.usedAt = usedAt;
        this.ticketQRImage = ticketQRImage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShortId() {
        return shortId;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(Integer ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public Long getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Long getUsedAt() {
        return usedAt;
    }

    public void setUsedAt(Long usedAt) {
        this.usedAt = usedAt;
    }

    public String getTicketQRImage() {
        return ticketQRImage;
    }

    public void setTicketQRImage(String ticketQRImage) {
        this.ticketQRImage = ticketQRImage;
    }
}
