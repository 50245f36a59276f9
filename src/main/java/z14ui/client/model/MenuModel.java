/*
 * Describes one ticket type for display: its label and icon resource ids, a ticket count, a
 * maximum and, optionally, an expiry. Both getItems overloads turn a Wallet into a fixed
 * four-element array. They take counts from the wallet's balance and maxima from the wallet
 * itself, and the second overload also fills expire. A null wallet or balance falls back to a new
 * empty object, and each null count becomes 0.
 */
package z14ui.client.model;

import z14ui.client.R;
import z14ui.client.rest.model.BalanceWallet;
import z14ui.client.rest.model.Wallet;

public class MenuModel {

    /**
     * Drawable resource id of the icon, such as R.drawable.ic_menu.
     */
    private int idDrawable;
    /**
     * Label as a string resource id such as R.string.menu, not as text.
     */
    private int nombreMenu;
    private int numTickets;
    /**
     * Maximum taken from the wallet. ConsumoModel passes -1 here.
     */
    private long maxTickets;
    /**
     * Set only by the private five-argument constructor, by setExpire, or through the two-argument
     * getItems; otherwise it stays 0.
     */
    private long expire;

    public MenuModel() {
    }

    /**
     * Arguments run count, maximum, label id, icon id, which differs from the field order; expire
     * stays 0.
     */
    public MenuModel(int numTickets, long maxTickets, int nombreMenu, int idDrawable) {
        this.numTickets = numTickets;
        this.nombreMenu = nombreMenu;
        this.idDrawable = idDrawable;
        this.maxTickets = maxTickets;
    }

    /**
     * Reachable only from getItems(Wallet, boolean), which supplies the expiry for each type.
     */
    private MenuModel(int numTickets, long maxTickets, int nombreMenu, int idDrawable, long expire) {
        this.numTickets = numTickets;
        this.nombreMenu = nombreMenu;
        this.idDrawable = idDrawable;
        this.maxTickets = maxTickets;
        this.expire = expire;
    }

    public int getNumTickets() {
        return numTickets;
    }

    public void setNumTickets(int numTickets) {
        this.numTickets = numTickets;
    }

    public long getMaxTickets() {
        return maxTickets;
    }

    public void setMaxTickets(long maxTickets) {
        this.maxTickets = maxTickets;
    }

    public int getNombreMenu() {
        return nombreMenu;
    }

    public void setNombreMenu(int nombreMenu) {
        this.nombreMenu = nombreMenu;
    }

    public int getIdDrawable() {
        return idDrawable;
    }

    public void setIdDrawable(int idDrawable) {
        this.idDrawable = idDrawable;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    /**
     * Returns four entries; counts come from the balance and maxima from the wallet.
     */
    public static MenuModel[] getItems(Wallet wallet) {
        // Without a wallet, an empty Wallet is used, so every maximum reads as 0.
        if (wallet == null) {
            wallet = new Wallet();
        }
        // A wallet without a balance gets an empty BalanceWallet, and any null count in it becomes
        // 0 below.
        BalanceWallet balanceWallet = new BalanceWallet();
        if (wallet != null && wallet.getBalance() != null) {
            balanceWallet = wallet.getBalance();
        }
        // Index order is fixed: 0 full menu, 1 half menu, 2 salad, 3 sandwich.
        MenuModel menus[] = new MenuModel[4];
        menus[0] = new MenuModel(balanceWallet.getFullMenus() == null ? 0 : balanceWallet.getFullMenus().intValue(), wallet.getMaxFullMenus(), R.string.menu, R.drawable.ic_menu);
        menus[1] = new MenuModel(balanceWallet.getHalfMenus() == null ? 0 : balanceWallet.getHalfMenus().intValue(), wallet.getMaxHalfMenus(), R.string.menu_medio, R.drawable.ic_medio_menu);
        menus[2] = new MenuModel(balanceWallet.getSalads() == null ? 0 : balanceWallet.getSalads().intValue(), wallet.getMaxSalads(), R.string.ensalada, R.drawable.ic_ensalada);
        menus[3] = new MenuModel(balanceWallet.getSandwiches() == null ? 0 : balanceWallet.getSandwiches().intValue(), wallet.getMaxSandwiches(), R.string.bocadillo, R.drawable.ic_bocadillo);
        return menus;
    }

    /**
     * Builds the same four entries in the same order as getItems(Wallet), with the same null
     * fallbacks, and also copies each type's expiry from the wallet.
     */
    public static MenuModel[] getItems(Wallet wallet, boolean withExpire) {
        if (wallet == null) {
            wallet = new Wallet();
        }
        BalanceWallet balanceWallet = new BalanceWallet();
        if (wallet != null && wallet.getBalance() != null) {
            balanceWallet = wallet.getBalance();
        }
        MenuModel menus[] = new MenuModel[4];
        menus[0] = new MenuModel(balanceWallet.getFullMenus() == null ? 0 : balanceWallet.getFullMenus().intValue(), wallet.getMaxFullMenus(), R.string.menu, R.drawable.ic_menu, wallet.getFullMenusExpire());
        menus[1] = new MenuModel(balanceWallet.getHalfMenus() == null ? 0 : balanceWallet.getHalfMenus().intValue(), wallet.getMaxHalfMenus(), R.string.menu_medio, R.drawable.ic_medio_menu, wallet.getHalfMenusExpire());
        menus[2] = new MenuModel(balanceWallet.getSalads() == null ? 0 : balanceWallet.getSalads().intValue(), wallet.getMaxSalads(), R.string.ensalada, R.drawable.ic_ensalada, wallet.getSaladsExpire());
        menus[3] = new MenuModel(balanceWallet.getSandwiches() == null ? 0 : balanceWallet.getSandwiches().intValue(), wallet.getMaxSandwiches(), R.string.bocadillo, R.drawable.ic_bocadillo, wallet.getSandwichesExpire());
        return menus;
    }
}
