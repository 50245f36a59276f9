/*
 * Plain data holder that pairs an int image id with a Spanish and a Basque string. It has no
 * logic: the constructors and setters store values as given. The no-argument constructor leaves
 * the id at 0 and both strings null.
 */
package z14ui.client.model;

public class MenuHelpModel {

    private int imageId;
    private String spanish;
    private String basque;

    public MenuHelpModel() {
    }

    public MenuHelpModel(int imageId, String spanish, String basque) {
        this.imageId = imageId;
        this.spanish = spanish;
        this.basque = basque;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getSpanish() {
        return spanish;
    }

    public void setSpanish(String spanish) {
        this.spanish = spanish;
    }

    public String getBasque() {
        return basque;
    }

    public void setBasque(String basque) {
        this.basque = basque;
    }

}
