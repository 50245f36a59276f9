/*
 * Gson-mapped holder for one string read from the JSON key printableTicketAsBase64; the class only
 * stores that string and never decodes it.
 */
package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

public class PrintableTicket {

    @SerializedName("printableTicketAsBase64")
    private String printableTicketAsBase64;

    public PrintableTicket() {
    }


    public String getPrintableTicketAsBase64() {
        return printableTicketAsBase64;
    }

    public void setPrintableTicketAsBase64(String printableTicketAsBase64) {
        this.printableTicketAsBase64 = printableTicketAsBase64;
    }

}
