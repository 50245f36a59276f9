package z14ui.client.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts as shown to the user: two decimals with a comma, e.g. "4,50".
 */
public class NumberUtils {

    public String formatTwoDecimals(BigDecimal number) {
        return number.setScale(2, RoundingMode.HALF_UP).toPlainString().replace('.', ',');
    }

    public BigDecimal desformatTwoDecimals(String text) {
        return new BigDecimal(text.replace(',', '.')).setScale(2, RoundingMode.HALF_UP);
    }
}
