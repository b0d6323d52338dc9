/*
 * Stand-in of the host platform's API: currency format settings: those of a number and the positive format "prefix,suffix".
 */
package kd.bos.entity.format;

public class CurrencyFormatObject extends NumberFormatObject {

    private final String positiveFormat;

    public CurrencyFormatObject(String positiveFormat, char decimalPoint, char groupSeparator, String zeroShow,
                                String groupFormat, String negativeFormat) {
        super(decimalPoint, groupSeparator, zeroShow, groupFormat, negativeFormat);
        this.positiveFormat = positiveFormat;
    }

    public String getPositiveFormat() {
        return positiveFormat;
    }
}
