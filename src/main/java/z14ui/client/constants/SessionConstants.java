package z14ui.client.constants;

import java.util.List;

import z14ui.client.application.App;
import z14ui.client.rest.model.Customer;

/**
 * Formadas por el singleton y los setters de las constantes de sesión
 */
public class SessionConstants {

    /**
     * Cached in memory for the process. It stays null until it is set or loaded from the first
     * Customer row.
     */
    private static Customer CUSTOMER;
    // Si es true automaticamente rellenara el PIN. Si es false tendra el edittext vacio
    // para rellenarlo manualmente.
    private static boolean OTP_AUTO_REDIRECT = true;
    /**
     * Defaults to false.
     */
    private static boolean IS_SYNCHRONIZING;

    // Si es true se debe refrescar el gridview
    private static boolean RELOAD_GRIDVIEW;

    private SessionConstants() {
    }

    public static Customer getCustomer() {
        if (CUSTOMER == null) {
            // While nothing is cached, every call queries the database again.
            List<Customer> customerList = ((App) App.getContext()).getDaoSession().getCustomerDao().loadAll();
            // An empty Customer table makes get(0) throw. The exception is swallowed and null is
            // returned.
            try {
                SessionConstants.setCustomer(customerList.get(0));
            } catch (Exception e) {}
        }
        return CUSTOMER;
    }

    public static void setCustomer(Customer customer) {
        CUSTOMER = customer;
    }

    public static boolean isSynchronizing() {
        return IS_SYNCHRONIZING;
    }

    public static void setIsSynchronizing(boolean isSynchronizing) {
        IS_SYNCHRONIZING = isSynchronizing;
    }

    public static boolean isOtpAutoRedirect() {
        return OTP_AUTO_REDIRECT;
    }

    public static void setIsOtpAutoRedirect(boolean otpAutoRedirect) {
        OTP_AUTO_REDIRECT = otpAutoRedirect;
    }

    public static boolean isReloadGridview() {
        return RELOAD_GRIDVIEW;
    }

    public static void setReloadGridview(boolean reloadGridview) {
        RELOAD_GRIDVIEW = reloadGridview;
    }

}
