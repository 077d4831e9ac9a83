package app.common;

import java.text.DecimalFormat;

/** Numbers with at most two decimals and no trailing zeros: 9.90 reads 9.9, 99.00 reads 99. */
public final class DecimalFormatUtil {

    private DecimalFormatUtil() {
    }

    public static String formatDecimal(double value) {
        return new DecimalFormat("0.##").format(value);
    }
}
