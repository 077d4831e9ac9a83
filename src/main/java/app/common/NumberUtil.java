package app.common;

/** A number in text without a zero fraction: "12.0" reads "12"; other text is kept. */
public final class NumberUtil {

    private NumberUtil() {
    }

    public static String truncateZero(String number) {
        if (number != null && number.matches("-?\\d+\\.0+")) {
            return number.substring(0, number.indexOf('.'));
        }
        return number;
    }
}
