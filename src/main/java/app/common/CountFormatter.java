package app.common;

/** Counts as lists show them: from 10000 on in units of 万 (12345 reads 1.23万). */
public final class CountFormatter {

    private CountFormatter() {
    }

    public static String format(long count) {
        if (count >= 10000) {
            return DecimalFormatUtil.formatDecimal(count / 10000.0) + "万";
        }
        return String.valueOf(count);
    }
}
