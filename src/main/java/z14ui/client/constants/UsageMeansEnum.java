/*
 * Names two usage means, mobile app and paper, each with a string key equal to its name.
 */
package z14ui.client.constants;

public enum UsageMeansEnum {

    APP_MOBILE("APP_MOBILE"),
    PAPER("PAPER");

    private final String type;

    UsageMeansEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
