/*
 * Stand-in of the host platform's API: how to spell an amount out: the language, whether the currency's units name the parts, and
 * each currency's units by currency number.
 */
package kd.bos.i18n.mservice.utils;

import java.util.Map;

public class AmountUppercaseConfig {

    private final String language;

    private final boolean transCurrency;

    private final Map<String, CurrencyUnit> currencyUnitMap;

    public AmountUppercaseConfig(String language, boolean transCurrency, Map<String, CurrencyUnit> currencyUnitMap) {
        this.language = language;
        this.transCurrency = transCurrency;
        this.currencyUnitMap = currencyUnitMap;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isTransCurrency() {
        return transCurrency;
    }

    public Map<String, CurrencyUnit> getCurrencyUnitMap() {
        return currencyUnitMap;
    }
}
