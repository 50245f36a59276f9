/*
 * Gson data holder for one string per language, read from the upper-case JSON keys BASQUE and
 * SPANISH; a key missing from the JSON leaves its field null.
 */
package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

public class LanguageTicketImages {

    @SerializedName("BASQUE")
    private String basque;

    @SerializedName("SPANISH")
    private String spanish;

    public String getBasque() {
        return basque;
    }

    public void setBasque(String basque) {
        this.basque = basque;
    }

    public String getSpanish() {
        return spanish;
    }

    public void setSpanish(String spanish) {
        this.spanish = spanish;
    }

}
