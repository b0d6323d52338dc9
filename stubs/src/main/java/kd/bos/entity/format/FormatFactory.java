/*
 * Stand-in of the host platform's API: formats of each kind. Numbers and currency go through ICU's DecimalFormat for the # group
 * pattern (secondary grouping too), with the settings' decimal point and separator, and the
 * negative (or currency positive) format's prefix and suffix around the digits. Dates and times
 * follow their pattern in the time zone and locale. A bad pattern throws KDException.
 */
package kd.bos.entity.format;

import java.math.BigDecimal;
import java.text.DateFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.DecimalFormatSymbols;
import com.ibm.icu.util.ULocale;

import kd.bos.exception.KDException;

public final class FormatFactory {

    private static final int MAX_FRACTION_DIGITS = 10;

    private final FormatTypes type;

    private FormatFactory(FormatTypes type) {
        this.type = type;
    }

    public static FormatFactory get(FormatTypes type) {
        return new FormatFactory(type);
    }

    public Format getFormat(FormatObject formatObject) {
        try {
            switch (type) {
                case Number:
                    return number(formatObject.getNumberFormat(), null);
                case Currency:
                    CurrencyFormatObject currency = formatObject.getCurrencyFormat();
                    return number(currency, currency.getPositiveFormat());
                case Date:
                    DateFormatObject date = formatObject.getDateFormat();
                    return date(date.getPattern(), date.getTimeZone(), Locale.forLanguageTag(date.getLocale().replace('_', '-')));
                default:
                    TimeFormatObject time = formatObject.getTimeFormat();
                    SimpleDateFormat format = date(time.getPattern().replace("tt", "a"), time.getTimeZone(), Locale.getDefault());
                    if (time.getAmSign() != null) {
                        DateFormatSymbols symbols = format.getDateFormatSymbols();
                        symbols.setAmPmStrings(new String[]{time.getAmSign(), time.getPmSign()});
                        format.setDateFormatSymbols(symbols);
                    }
                    return format;
            }
        } catch (IllegalArgumentException e) {
            throw new KDException("bad " + type + " format: " + e.getMessage(), e);
        }
    }

    private static SimpleDateFormat date(String pattern, String timeZone, Locale locale) {
        SimpleDateFormat format = new SimpleDateFormat(pattern == null ? "" : pattern, locale);
        if (timeZone != null) {
            format.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        return format;
    }

    private static Format number(NumberFormatObject settings, String positiveFormat) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(ULocale.ROOT);
        symbols.setDecimalSeparator(settings.getDecimalPoint());
        symbols.setGroupingSeparator(settings.getGroupSeparator() == 'b' ? ' ' : settings.getGroupSeparator());
        DecimalFormat digits = new DecimalFormat(settings.getGroupFormat(), symbols);
        digits.setMinimumIntegerDigits("0".equals(settings.getZeroShow()) ? 0 : 1);
        digits.setMaximumFractionDigits(MAX_FRACTION_DIGITS);
        return new Format() {
            @Override
            public StringBuffer format(Object number, StringBuffer to, FieldPosition position) {
                BigDecimal value = new BigDecimal(number.toString());
                String[] around = around(value.signum() < 0 ? settings.getNegativeFormat() : positiveFormat);
                return to.append(around[0]).append(digits.format(value.abs())).append(around[1]);
            }

            @Override
            public Object parseObject(String source, ParsePosition position) {
                throw new UnsupportedOperationException("formats are not parsed here");
            }
        };
    }

    /**
     * The prefix and suffix of a "prefix,suffix" format; a text without a comma is a prefix.
     */
    private static String[] around(String format) {
        String[] parts = format == null ? new String[0] : format.split(",", -1);
        if (parts.length == 1) {
            return new String[]{parts[0], ""};
        }
        return parts.length == 2 ? parts : new String[]{"", ""};
    }
}
