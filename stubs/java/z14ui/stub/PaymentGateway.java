/*
 * Stand-in for the payment gateway page (not the real gateway): served at the path of
 * RESTConstants.getPagoUrl, it takes no payment and says so. It never marks a purchase paid; only
 * a test may do that, through StubServer.markPaid.
 */
package z14ui.stub;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaymentGateway {

    private static final Pattern CALLBACK = Pattern.compile("<url id='urlVuelta'><!\\[CDATA\\[(.*?)]]></url>");

    /** The page for the query the app builds (p12iOidsPago, p12iProtocolData with urlVuelta). */
    String page(String language, Map<String, String> query) {
        String paymentId = query.getOrDefault("p12iOidsPago", "");
        Matcher callback = CALLBACK.matcher(query.getOrDefault("p12iProtocolData", ""));
        String back = callback.find() ? "<p><a href=\"" + escape(callback.group(1)) + "\">"
                + ("es".equals(language) ? "Volver a la aplicación" : "Aplikaziora itzuli") + "</a></p>\n" : "";
        return "<!DOCTYPE html>\n<html lang=\"" + escape(language) + "\"><head><meta charset=\"utf-8\">"
                + "<title>Payment gateway stand-in</title></head><body>\n"
                + "<h1>" + ("es".equals(language) ? "El pago no se ha realizado" : "Ordainketa ez da egin") + "</h1>\n"
                + "<p>Payment " + escape(paymentId) + ": this stand-in takes no payments.</p>\n"
                + back + "</body></html>\n";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
