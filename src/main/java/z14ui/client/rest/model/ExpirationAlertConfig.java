package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * The catalog's "expirationAlertConfig": how far ahead tickets count as about to expire. value is
 * a number as text, read according to unitType (see DatesEnum).
 */
public class ExpirationAlertConfig {

    @SerializedName("value")
    private String value;

    @SerializedName("unitType")
    private String unitType;

    public String getValue() {
        return value;
    }

    public String getUnitType() {
        return unitType;
    }
}
