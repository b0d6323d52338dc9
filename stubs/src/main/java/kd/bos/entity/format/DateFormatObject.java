/*
 * Stand-in of the host platform's API: date format settings: the pattern, the time zone id and the locale.
 */
package kd.bos.entity.format;

public class DateFormatObject {

    private final String pattern;

    private final String timeZone;

    private final String locale;

    public DateFormatObject(String pattern, String timeZone, String locale) {
        this.pattern = pattern;
        this.timeZone = timeZone;
        this.locale = locale;
    }

    public String getPattern() {
        return pattern;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getLocale() {
        return locale;
    }
}
