/*
 * Holds one row of the purchase history: ticket counts per type, a total rounded to cents, and
 * date strings. getBuyHistorialModel builds these rows from server purchases and the catalogue. It
 * first reads the unit price of each of the four types from the catalogue, then prices each
 * purchase's detail counts with them. Row ids are input positions as text, so they are unique only
 * within one call's result.
 */
package z14ui.client.model;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import z14ui.client.constants.MenusEnum;
import z14ui.client.rest.model.CatalogItem;
import z14ui.client.rest.model.PurchaseProcessItem;
import z14ui.client.utils.DateUtils;

public class BuyHistorialModel {

    /**
     * Position of the row in the list it was built in, as text: "0", "1", and so on.
     */
    private String id;
    private String date;
    private int ticketsBocadilloCount;
    private int ticketsEnsaladaCount;
    private int ticketsMedioMenuCount;
    private int ticketsMenuCount;
    /**
     * Amount in currency units with scale 2, computed from catalogue prices rather than read from
     * the purchase.
     */
    private BigDecimal totalCost;
    private String hour;
    private String dateLong;

    public BuyHistorialModel() {
    }

    /**
     * Counts are taken in the order full, half, salad, sandwich, which is the reverse of the field
     * declarations; menuCount sets ticketsMenuCount.
     */
    public BuyHistorialModel(String id, String date,  BigDecimal totalCost, int menuCount, int ticketsMedioMenuCount, int ticketsEnsaladaCount, int ticketsBocadilloCount, String hour, String dateLong) {
        this.id = id;
        this.date = date;
        this.totalCost = totalCost;
        this.ticketsMenuCount = menuCount;
        this.ticketsMedioMenuCount = ticketsMedioMenuCount;
        this.ticketsEnsaladaCount = ticketsEnsaladaCount;
        this.ticketsBocadilloCount = ticketsBocadilloCount;
        this.hour = hour;
        this.dateLong = dateLong;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTicketsMenuCount() {
        return ticketsMenuCount;
    }

    public void setTicketsMenuCount(int menuCount) {
        this.ticketsMenuCount = menuCount;
    }

    public int getTicketsMedioMenuCount() {
        return ticketsMedioMenuCount;
    }

    public void setTicketsMedioMenuCount(int ticketsMedioMenuCount) {
        this.ticketsMedioMenuCount = ticketsMedioMenuCount;
    }

    public int getTicketsEnsaladaCount() {
        return ticketsEnsaladaCount;
    }

    public void setTicketsEnsaladaCount(int ticketsEnsaladaCount) {
        this.ticketsEnsaladaCount = ticketsEnsaladaCount;
    }

    public int getTicketsBocadilloCount() {
        return ticketsBocadilloCount;
    }

    public void setTicketsBocadilloCount(int ticketsBocadilloCount) {
        this.ticketsBocadilloCount = ticketsBocadilloCount;
    }

    public BigDecimal getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(BigDecimal totalCost) {
        this.totalCost = totalCost;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getDateLong() {
        return dateLong;
    }

    public void setDateLong(String dateLong) {
        this.dateLong = dateLong;
    }

    /**
     * Maps purchases to rows one to one, in input order. A purchase with no detail becomes a row
     * with all counts 0 and a total of 0.00. The context is used only by DateUtils for formatting.
     */
    public static List<BuyHistorialModel> getBuyHistorialModel(List<PurchaseProcessItem> purchaseProcessItems, List<CatalogItem> catalogItems, Context context) {
        List<BuyHistorialModel> buys = new ArrayList<>();
        // A type missing from the catalogue keeps the price 0.0, so its tickets add nothing to any
        // total.
        Double fullMenuPrice = 0.0;
        Double halfMenuPrice = 0.0;
        Double saladPrice = 0.0;
        Double sandwichPrice = 0.0;

        for (CatalogItem item : catalogItems) {
            if (MenusEnum.FULL_MENU.getType().equals(item.getId())) {
                // Catalogue prices are in cents, so 450 becomes 4.5. If two items share an id, the
                // later one wins.
                fullMenuPrice = Double.valueOf(item.getPrice()) / 100;
            } else if (MenusEnum.HALF_MENU.getType().equals(item.getId())) {
                halfMenuPrice = Double.valueOf(item.getPrice()) / 100;
            } else if (MenusEnum.SALAD.getType().equals(item.getId())) {
                saladPrice = Double.valueOf(item.getPrice()) / 100;
            } else if (MenusEnum.SANDWICH.getType().equals(item.getId())) {
                sandwichPrice = Double.valueOf(item.getPrice()) / 100;
            }
        }

        int i = 0;
        Double total;
        for (PurchaseProcessItem item : purchaseProcessItems) {
            total = 0.0;
            int fullMenus = 0;
            int halfMenus = 0;
            int salads = 0;
            int sandwiches = 0;
            if (item.getDetail() != null) {
                // All four detail counts must be non-null here, since intValue is called on each
                // of them directly.
                fullMenus = item.getDetail().getFullMenus().intValue();
                halfMenus = item.getDetail().getHalfMenus().intValue();
                salads = item.getDetail().getSalads().intValue();
                sandwiches = item.getDetail().getSandwiches().intValue();
                // Example: 2 full menus at 4.5 plus 1 salad at 3.2 gives 9.0 + 3.2 = 12.2, which
                // is stored as 12.20.
                total = (fullMenus * fullMenuPrice) + (halfMenus * halfMenuPrice) + (salads * saladPrice) + (sandwiches * sandwichPrice);
            }
            // Date, hour and dateLong all come from the same paymentCommitedAt. dateLong keeps the
            // raw milliseconds as text. The total is rounded to whole cents, as the prices are.
            buys.add(new BuyHistorialModel(String.valueOf(i), DateUtils.parseMillisecondsToStringDate(String.valueOf(item.getPaymentCommitedAt()), context), BigDecimal.valueOf(total).setScale(2, RoundingMode.HALF_UP), fullMenus, halfMenus, salads, sandwiches,DateUtils.parseMillisecondsToStringHour(String.valueOf(item.getPaymentCommitedAt()), context), String.valueOf(item.getPaymentCommitedAt())));
            i++;
        }
        return buys;
    }
}
