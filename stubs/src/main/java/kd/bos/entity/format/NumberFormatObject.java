/*
 * Stand-in of the host platform's API: number format settings: the decimal point, the group separator ("b" is a space), the
 * leading zero ("0" drops it), the # group pattern and the negative format "prefix,suffix".
 */
package kd.bos.entity.format;

public class NumberFormatObject {

    private final char decimalPoint;

    private final char groupSeparator;

    private final String zeroShow;

    private final String groupFormat;

    private final String negativeFormat;

    public NumberFormatObject(char decimalPoint, char groupSeparator, String zeroShow, String groupFormat,
                              String negativeFormat) {
        this.decimalPoint = decimalPoint;
        this.groupSeparator = groupSeparator;
        this.zeroShow = zeroShow;
        this.groupFormat = groupFormat;
        this.negativeFormat = negativeFormat;
    }

    public char getDecimalPoint() {
        return decimalPoint;
    }

    public char getGroupSeparator() {
        return groupSeparator;
    }

    public String getZeroShow() {
        return zeroShow;
    }

    public String getGroupFormat() {
        return groupFormat;
    }

    public String getNegativeFormat() {
        return negativeFormat;
    }
}
