/*
 * Pairs each dish feature and allergen with the Android resource of its icon and a string key.
 * getFeaturesEnum scans the constants for the one whose key equals the given string, and returns
 * null when none matches.
 */
package z14ui.client.constants;

import z14ui.client.R;

public enum FeaturesEnum {

    HEALTHY(R.drawable.ic_saludable, "HEALTHY"),
    GLUTEN_FREE(R.drawable.ic_singluten, "GLUTEN_FREE"),
    VEGAN(R.drawable.ic_vegano, "VEGAN"),
    /**
     * HOT_DISH and COLD_DISH use mipmap resources, while all the other constants use drawables.
     */
    HOT_DISH(R.mipmap.ic_hot_dish, "HOT_DISH"),
    COLD_DISH(R.mipmap.ic_cold_dish, "COLD_DISH"),
    CELERY(R.drawable.ic_alerg_apio, "CELERY"),
    CRUSTACEANS(R.drawable.ic_alerg_crustaceos, "CRUSTACEANS"),
    EGG(R.drawable.ic_alerg_huevos, "EGG"),
    FISH(R.drawable.ic_alerg_pescado, "FISH"),
    GLUTEN(R.drawable.ic_alerg_gluten, "GLUTEN"),
    LUPINES(R.drawable.ic_alerg_altramuces, "LUPINES"),
    MILK(R.drawable.ic_alerg_lacteos, "MILK"),
    MOLLUSCS(R.drawable.ic_alerg_moluscos, "MOLLUSCS"),
    MUSTARD(R.drawable.ic_alerg_mostaza, "MUSTARD"),
    PEANUTS(R.drawable.ic_alerg_cacahuetes, "PEANUTS"),
    SESAME(R.drawable.ic_alerg_sesamo, "SESAME"),
    SOY(R.drawable.ic_alerg_soja, "SOY"),
    SULPHITES(R.drawable.ic_alerg_sulfitos, "SULPHITES"),
    TREE_NUTS(R.drawable.ic_alerg_frutoscascara,"TREE_NUTS");

    private final int id;
    private final String type;

    FeaturesEnum(int id, String type) {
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
     * The argument must not be null, because equals is called on it. Each key equals its
     * constant's name, so "EGG" returns EGG. An unknown key returns null instead of throwing.
     */
    public static FeaturesEnum getFeaturesEnum(String featuresType){
        for(FeaturesEnum features : FeaturesEnum.values()){
            if(featuresType.equals(features.getType())){
                return features;
            }
        }
        return null;
    }
}
