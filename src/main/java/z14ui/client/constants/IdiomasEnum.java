/*
 * Lists the two interface languages, each with the numeric id that App reads from preferences and
 * the language code used to build a Locale. Each lookup, by code or by id, returns null when
 * nothing matches.
 */
package z14ui.client.constants;

public enum IdiomasEnum {

    EUSKERA(0, "eu"),
    CASTELLANO(1, "es");

    private final int id;
    private final String type;

    IdiomasEnum(int id, String type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public static IdiomasEnum getIdiomasEnum(String idiomasType) {
        for(IdiomasEnum idiomas : IdiomasEnum.values()){
            if(idiomasType.equals(idiomas.getType())){
                return idiomas;
            }
        }
        return null;
    }

    /**
     * For example, 1 returns CASTELLANO. Any id other than 0 or 1 returns null.
     */
    public static IdiomasEnum getIdiomasEnum(int id) {
        for(IdiomasEnum idiomas : IdiomasEnum.values()){
            if(id == idiomas.getId()){
                return idiomas;
            }
        }
        return null;
    }

}
