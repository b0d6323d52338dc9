/*
 * Stand-in of the host platform's API: the settings of each kind of format.
 */
package kd.bos.entity.format;

public class FormatObject {

    private NumberFormatObject numberFormat;

    private CurrencyFormatObject currencyFormat;

    private DateFormatObject dateFormat;

    private TimeFormatObject timeFormat;

    public NumberFormatObject getNumberFormat() {
        return numberFormat;
    }

    public void setNumberFormat(NumberFormatObject numberFormat) {
        this.numberFormat = numberFormat;
    }

    public CurrencyFormatObject getCurrencyFormat() {
        return currencyFormat;
    }

    public void setCurrencyFormat(CurrencyFormatObject currencyFormat) {
        this.currencyFormat = currencyFormat;
    }

    public DateFormatObject getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(DateFormatObject dateFormat) {
        this.dateFormat = dateFormat;
    }

    public TimeFormatObject getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(TimeFormatObject timeFormat) {
        this.timeFormat = timeFormat;
    }
}
