/*
 * Represents one line of a ticket selection: a label resource id, a price, and either a quantity
 * or a usage means, depending on the constructor. One getSelectedMenuModel overload maps consume
 * records one to one, resolving each type to a label and converting its cent price. The other
 * expands a BuyHistorialModel row into one line per purchased type, priced as count times the
 * catalogue unit price. Prices are cents divided by 100 as a double, then wrapped in a BigDecimal.
 */
package z14ui.client.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import z14ui.client.R;
import z14ui.client.constants.MenusEnum;
import z14ui.client.rest.model.CatalogItem;
import z14ui.client.rest.model.ConsumeItem;

public class SelectedMenuModel {

    private int menuName;
    /**
     * For consume lines this is the unit price; for history lines it is the line total.
     */
    private BigDecimal price;
    /**
     * Set only by the usage-means constructor; lines built from purchase history leave it null.
     */
    private String usageMeans;
    private int cantidad;

    public SelectedMenuModel() {
    }

    /**
     * Used for purchase-history lines; usageMeans stays null.
     */
    public SelectedMenuModel(int menuName, BigDecimal price, int cantidad) {
        this.menuName = menuName;
        this.price = price;
        this.cantidad = cantidad;
    }

    /**
     * Used for consume lines; cantidad stays 0.
     */
    public SelectedMenuModel(int menuName, BigDecimal price, String usageMeans) {
        this.menuName = menuName;
        this.price = price;
        this.usageMeans = usageMeans;
    }

    public int getMenuName() {
        return menuName;
    }

    public void setMenuName(int menuName) {
        this.menuName = menuName;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getUsageMeans() {
        return usageMeans;
    }

    public void setUsageMeans(String usageMeans) {
        this.usageMeans = usageMeans;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    /**
     * One line per consume item, in input order; an empty input gives an empty list.
     */
    public static List<SelectedMenuModel> getSelectedMenuModel(List<ConsumeItem> consumeItems) {
        List<SelectedMenuModel> selectedMenuModels = new ArrayList<>();
        int menuName;

        for (ConsumeItem item : consumeItems) {
            // The default is the full-menu label, so an unrecognised type is shown as a menu.
            menuName = R.string.menu;
            // The item type is matched against the enum constants' toString, whereas the catalogue
            // overload compares getType() with item ids.
            if (MenusEnum.FULL_MENU.toString().equals(item.getType())) {
                menuName = R.string.menu;
            } else if (MenusEnum.HALF_MENU.toString().equals(item.getType())) {
                menuName = R.string.menu_medio;
            } else if (MenusEnum.SALAD.toString().equals(item.getType())) {
                menuName = R.string.ensalada;
            } else if (MenusEnum.SANDWICH.toString().equals(item.getType())) {
                menuName = R.string.bocadillo;
            }

            // Example: 450 cents becomes 4.5. new BigDecimal(double) keeps the double's full
            // binary expansion, and no scale is set here.
            Double price = Double.valueOf(item.getPrice().longValue()) / 100;

            selectedMenuModels.add(new SelectedMenuModel(menuName, new BigDecimal(price), item.getUsageMeans()));
        }
        return selectedMenuModels;
    }

    /**
     * Types with a count of 0 get no line, and a type absent from the catalogue is priced at 0.
     */
    public static List<SelectedMenuModel> getSelectedMenuModel(BuyHistorialModel buyHistorialModel, List<CatalogItem> catalogItems) {
        Double fullMenuTotal = 0.0;
        Double halfMenuTotal = 0.0;
        Double saladTotal = 0.0;
        Double sandwichTotal = 0.0;

        for (CatalogItem item : catalogItems) {
            if (MenusEnum.FULL_MENU.getType().equals(item.getId())) {
                // Example: 3 menus at 450 cents gives 3 * 450 = 1350, then 13.5. The product is
                // formed before the cast to double.
                fullMenuTotal = (double) (buyHistorialModel.getTicketsMenuCount() * item.getPrice()) / 100;
            } else if (MenusEnum.HALF_MENU.getType().equals(item.getId())) {
                halfMenuTotal = (double) (buyHistorialModel.getTicketsMedioMenuCount() * item.getPrice()) / 100;
            } else if (MenusEnum.SALAD.getType().equals(item.getId())) {
                saladTotal = (double) (buyHistorialModel.getTicketsEnsaladaCount() * item.getPrice()) / 100;
            } else if (MenusEnum.SANDWICH.getType().equals(item.getId())) {
                sandwichTotal = (double) (buyHistorialModel.getTicketsBocadilloCount() * item.getPrice()) / 100;
            }
        }

        List<SelectedMenuModel> selectedMenuModels = new ArrayList<>();

        // Lines follow the order full menu, half menu, salad, sandwich.
        if (buyHistorialModel.getTicketsMenuCount() > 0) {
            selectedMenuModels.add(new SelectedMenuModel(R.string.menu, new BigDecimal(fullMenuTotal), buyHistorialModel.getTicketsMenuCount()));
        }
        if (buyHistorialModel.getTicketsMedioMenuCount() > 0) {
            selectedMenuModels.add(new SelectedMenuModel(R.string.menu_medio, new BigDecimal(halfMenuTotal), buyHistorialModel.getTicketsMedioMenuCount()));
        }
        if (buyHistorialModel.getTicketsEnsaladaCount() > 0) {
            selectedMenuModels.add(new SelectedMenuModel(R.string.ensalada, new BigDecimal(saladTotal), buyHistorialModel.getTicketsEnsaladaCount()));
        }
        if (buyHistorialModel.getTicketsBocadilloCount() > 0) {
            selectedMenuModels.add(new SelectedMenuModel(R.string.bocadillo, new BigDecimal(sandwichTotal), buyHistorialModel.getTicketsBocadilloCount()));
        }
        return selectedMenuModels;
    }
}
