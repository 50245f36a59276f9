/*
 * Names the HTTP status codes that responses are compared against, through getId.
 */
package z14ui.client.constants;

public enum CodesEnum {

    FORBIDDEN(403),
    OK(200),
    NOT_ACCEPTABLE(406),
    UNAUTHORIZED(401);

    private final int id;

    CodesEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
