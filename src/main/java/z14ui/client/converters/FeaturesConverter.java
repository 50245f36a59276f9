/*
 * greenDAO calls these two methods when it writes and reads the list column, so they must
 * round-trip: ["VEGAN","EGG"] is stored as "VEGAN-EGG" and splits back into the same two items.
 */
package z14ui.client.converters;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Convert the features list to and from a '-' separated value
 */
public class FeaturesConverter implements PropertyConverter<List<String>,String> {

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        List<String> featureList = new ArrayList<>();
        String [] features = databaseValue.split("-");

        for(String s : features){
            featureList.add(s);
        }

        return featureList;
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        // A null list is stored as a null column.
        if(entityProperty == null){
            return null;
        }else{
            StringBuilder sb = new StringBuilder(50);
            for(String s : entityProperty){
                // The separator goes in only once the builder holds text, so the result never
                // starts with '-'.
                if(!"".equals(sb.toString())){
                    s = "-" + s;
                }
                sb.append(s);
            }

            return sb.toString();
        }
    }
}
