package z14ui.client.rest.constants;

import java.util.Locale;

/**
 * Constants for REST.
 */

public class RESTConstants {

    public static final String PRODUCCION_URL = "https://www.euskadi.eus";
    private static final String PORTAL = "/y22-pay/";
    private static final String PAGO_URL = "/p12uiPaymentWar/p12uiRPCDispatcherServlet";
    /**
     * Every URL below is built from this. Both REST bases end in "/", as Retrofit requires, and
     * currently resolve to the same path. The system property z14.baseUrl points them at another
     * server (such as the stub in stubs/); PRODUCCION_URL is the default.
     */
    private static final String BASE_URL = System.getProperty("z14.baseUrl", PRODUCCION_URL);

    /**
     * Base URLs
     */
    public static final String BASE_COSTUMER_URL = BASE_URL + "/tck01WalletOwnerAppRESTWar/api/v1/";

    /**
     * Base URLs
     */
    public static final String BASE_SETUP_URL = BASE_URL + "/tck01WalletOwnerAppRESTWar/api/v1/";

    /**
     * Constante TPV
     */
    public static final String TPV_CODE = "9050";

    /**
     * Constante SHARED_KEY
     */
    public static final String SHARED_KEY = "SHARED_KEY_PLACEHOLDER";

    /**
     * Constants only, so this class cannot be instantiated.
     */
    private RESTConstants() {
    }

    /**
     * Gets pago url.
     *
     * @param locale the locale
     * @return the pago url
     */
    public static String getPagoUrl(Locale locale){
        // The locale's language code sits between the portal and payment paths, so each language
        // gets its own URL. locale must not be null.
        return BASE_URL + PORTAL + locale.getLanguage() + PAGO_URL;
    }

    /**
     * These constants represent the endpoints.
     */
    public static final String WALLETS_ENDPOINT = "wallets";
    /**
     * Endpoints have no leading "/", so Retrofit appends them to the base path. A leading "/"
     * would resolve against the host root and drop the base path.
     */
    public static final String DAILYMENUS_ENDPOINT = "dailymenus/list/byRange";
    public static final String PURCHASES_REQUESTS_ENDPOINT = "purchases/requests";
    /**
     * Segments in braces are Retrofit path placeholders. The service method must supply a value
     * under the same name.
     */
    public static final String TICKET_IMAGE_ENDPOINT = "tickets/ticketMobile/byId/{id}";
    public static final String TICKET_LIST_ENDPOINT = "tickets/list/activesForWallet/{timeStamp}";
    public static final String PURCHASE_PROCESS_ENDPOINT = "purchases/list/summarized/forWallet/{walletOid}/byRange";
    public static final String OTP_ENDPOINT = "customers/otp/requests";
    public static final String OTP_KEYPUBLISH_ENDPOINT = "customers/keypublish/requests";
    public static final String CATALOGS_ENDPOINT = "catalogs";
    public static final String CUSTOMER_ENDPOINT = "customers/me";
    public static final String CONSUME_ENDPOINT = "tickets/list/summarized/forWallet/{walletOid}/byRange";
    public static final String CONSUME_AGGREGATION_ENDPOINT = "tickets/list/usage/forWallet/byDateAggregationType/{aggregationType}/byRange";
    public static final String DESVINCULATE_ENDPOINT = "customers/unpairPhone/{phone}";
    public static final String APPOINTMENTS_SUMMARY_ENDPOINT = "appointments/dailyaccounts/list/withNoAppointmentText/summarized/byRange";
    /**
     * Unlike the others this ends in "/", and that slash becomes part of the request path.
     */
    public static final String APPOINTMENTS_CUSTOMER_ENDPOINT = "appointments/list/forMe/";
    public static final String APPOINTMENT_DO_ENDPOINT = "appointments/requests";
    public static final String APPOINTMENT_CANCEL_ENDPOINT = "appointments/{appointmentOid}";

}
