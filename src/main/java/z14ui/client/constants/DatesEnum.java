package z14ui.client.constants;

/**
 * Unit types of the catalog's expiration alert. The id tells DateUtils how to read the value:
 * 1 days, 2 months, 3 milliseconds.
 */
public enum DatesEnum {

    DAYS(1, "DAYS"),
    MONTHS(2, "MONTHS"),
    MILLISECONDS(3, "MILLISECONDS");

    private final int id;
    private final String type;

    DatesEnum(int id, String type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public static DatesEnum getDatesEnum(String datesType) {
        for(DatesEnum dates : DatesEnum.values()){
            if(dates.getType().equals(datesType)){
                return dates;
            }
        }
        return null;
    }

}
