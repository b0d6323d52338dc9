/*
 * Stand-in of the host platform's API: time format settings: the pattern, where tt is the am or pm sign, the two signs and the
 * time zone id (the JVM's when none is given).
 */
package kd.bos.entity.format;

public class TimeFormatObject {

    private final String pattern;

    private final String amSign;

    private final String pmSign;

    private final String timeZone;

    public TimeFormatObject(String pattern, String amSign, String pmSign, String timeZone) {
        this.pattern = pattern;
        this.amSign = amSign;
        this.pmSign = pmSign;
        this.timeZone = timeZone;
    }

    public String getPattern() {
        return pattern;
    }

    public String getAmSign() {
        return amSign;
    }

    public String getPmSign() {
        return pmSign;
    }

    public String getTimeZone() {
        return timeZone;
    }
}
