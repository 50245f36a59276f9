/*
 * Holds one ticket line for the client UI as six mutable values: a type code, two counts, a price,
 * an amount and a max. The class keeps no rule tying amount to price or buyCount, or buyCount to
 * max, so callers must keep them consistent themselves.
 */
package z14ui.client.model;

import java.math.BigDecimal;

public class TicketModel {
    private   int ticketType;
    private   int ticketsCount;
    private   int buyCount;
    private BigDecimal price;
    private BigDecimal amount;
    private  int max;

    /**
     * Leaves the int fields at 0 and price and amount null until their setters run.
     */
    public TicketModel() {
    }

    /**
     * Arguments go straight into the fields in declared order with no checks, and price and amount
     * may be passed as null.
     */
    public TicketModel(int ticketType, int ticketsCount, int buyCount, BigDecimal price, BigDecimal amount, int max) {
        this.ticketType = ticketType;
        this.ticketsCount = ticketsCount;
        this.buyCount = buyCount;
        this.price = price;
        this.amount = amount;
        this.max = max;
    }

    public int getTicketType() {
        return ticketType;
    }

    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }

    public int getTicketsCount() {
        return ticketsCount;
    }

    public void setTicketsCount(int ticketsCount) {
        this.ticketsCount = ticketsCount;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
