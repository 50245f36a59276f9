package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * One text in several languages, keyed by language code ("eu", "es").
 */
public class LanguageTextData {

    @SerializedName("texts")
    private Map<String, String> texts;

    public Map<String, String> getTexts() {
        return texts;
    }
}
