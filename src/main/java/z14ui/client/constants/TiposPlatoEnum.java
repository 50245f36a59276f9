/*
 * Lists the dish courses, each with a numeric id from 0 to 3 and a lowercase string key that the
 * lookup matches exactly.
 */
package z14ui.client.constants;

public enum TiposPlatoEnum {

    PRIMEROS(0, "primeros"),
    SEGUNDOS(1, "segundos"),
    POSTRES(2, "postres"),
    BOCADILLOS(3, "bocadillos");

    private final int id;
    private final String type;

    TiposPlatoEnum(int id, String type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /**
     * Looks up a TiposPlatoEnum by type and returns null when nothing matches.
     */
    public static TiposPlatoEnum getTiposPlatoEnum(String tiposPlatoType) {
        // The argument must not be null, and the match is case-sensitive, so "Postres" finds
        // nothing while "postres" returns POSTRES.
        for(TiposPlatoEnum tiposPlato : TiposPlatoEnum.values()){
            if(tiposPlatoType.equals(tiposPlato.getType())){
                return tiposPlato;
            }
        }
        return null;
    }

}
