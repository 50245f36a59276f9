/*
 * Entity for one menu entry that is used both as a table row and as a Gson object. The id and the
 * four Oid fields are Long so they can be null, while type, names and features carry the entry's
 * content. The full constructor sets every field at once, the empty one leaves them at their
 * defaults, and each field has a getter and setter.
 */
package z14ui.client.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Entity mapped to table "MENU_ITEM".
 */
public class MenuItem {

    private Long id;

    private Long primerosOid;
    private Long segundosOid;
    private Long postresOid;
    /**
     * Its column name comes from MenuItemDao.Properties.BocadillosOid, which MigrationV2 adds to
     * existing databases.
     */
    private Long bocadillosOid;
    /**
     * A primitive int, so the no-argument constructor, and a Gson read without this key, leave it
     * at 0.
     */
    private int type;
    @SerializedName("nameES")
    private String nameES;
    @SerializedName("nameEU")
    private String nameEU;
    @SerializedName("features")
    private List<String> features;

    /**
     * Takes the fields in declaration order, with bocadillosOid between postresOid and type.
     */
    public MenuItem(Long id, Long primerosOid, Long segundosOid, Long postresOid,Long bocadillosOid, int type, String nameES, String nameEU, List<String> features) {
        this.id = id;
        this.primerosOid = primerosOid;
        this.segundosOid = segundosOid;
        this.postresOid = postresOid;
        this.bocadillosOid = bocadillosOid;
        this.type = type;
        this.nameES = nameES;
        this.nameEU = nameEU;
        this.features = features;
    }

    public MenuItem() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPrimerosOid() {
        return primerosOid;
    }

    public void setPrimerosOid(Long primerosOid) {
        this.primerosOid = primerosOid;
    }

    public Long getSegundosOid() {
        return segundosOid;
    }

    public void setSegundosOid(Long segundosOid) {
        this.segundosOid = segundosOid;
    }

    public Long getPostresOid() {
        return postresOid;
    }

    public void setPostresOid(Long postresOid) {
        this.postresOid = postresOid;
    }

    public Long getBocadillosOid() {
        return bocadillosOid;
    }

    public void setBocadillosOid(Long bocadillosOid) {
        this.bocadillosOid = bocadillosOid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNameES() {
        return nameES;
    }

    public void setNameES(String nameES) {
        this.nameES = nameES;
    }

    public String getNameEU() {
        return nameEU;
    }

    public void setNameEU(String nameEU) {
        this.nameEU = nameEU;
    }

    public List<String> getFeatures() {
        return features;
    }

    public void setFeatures(List<String> features) {
        this.features = features;
    }
}
