/*
 * Stand-in of the host platform's API: the names of a currency's unit and sub-unit in an amount spelt out.
 */
package kd.bos.i18n.mservice.utils;

public class CurrencyUnit {

    private final String unit;

    private final String subUnit;

    public CurrencyUnit(String unit, String subUnit) {
        this.unit = unit;
        this.subUnit = subUnit;
    }

    public String getUnit() {
        return unit;
    }

    public String getSubUnit() {
        return subUnit;
    }
}
