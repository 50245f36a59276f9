/*
 * Names the menu kinds and the code string each one carries, which is read through getType.
 */
package z14ui.client.constants;

public enum MenusEnum {

    FULL_MENU("T001"),
    HALF_MENU("T002"),
    SANDWICH("T003"),
    SALAD("T004");

    private final String type;

    MenusEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
