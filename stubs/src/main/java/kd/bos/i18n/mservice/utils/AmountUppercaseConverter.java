/*
 * Stand-in of the host platform's API: spells an amount out with ICU's RuleBasedNumberFormat in a conversion template's language
 * (its langnumber). With the transfer-currency flag "true" the currency's unit names the whole part
 * and its sub-unit the fraction in hundredths; without a sub-unit the whole amount is spelt out
 * before the unit.
 */
package kd.bos.i18n.mservice.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import com.ibm.icu.text.RuleBasedNumberFormat;
import com.ibm.icu.util.ULocale;

import org.apache.commons.lang3.StringUtils;

import kd.bos.dataentity.entity.DynamicObject;

public class AmountUppercaseConverter {

    /**
     * The config of a template: its language and the units of each of its entries' currencies.
     */
    public static AmountUppercaseConfig convertAmountUppercaseConfig(String currencyNumber, String isTransCurrency,
                                                                     DynamicObject template) {
        Map<String, CurrencyUnit> units = new HashMap<>();
        for (DynamicObject entry : template.getDynamicObjectCollection("entryentity")) {
            DynamicObject currency = entry.getDynamicObject("currency");
            if (currency != null) {
                units.put(currency.getString("number"), new CurrencyUnit(entry.getString("unit"), entry.getString("subunit")));
            }
        }
        return new AmountUppercaseConfig(template.getString("langnumber"), Boolean.parseBoolean(isTransCurrency), units);
    }

    public static String convert(BigDecimal amount, String currencyNumber, AmountUppercaseConfig config) {
        RuleBasedNumberFormat spell = new RuleBasedNumberFormat(new ULocale(config.getLanguage().toLowerCase()),
                RuleBasedNumberFormat.SPELLOUT);
        BigDecimal value = (amount == null ? BigDecimal.ZERO : amount).stripTrailingZeros();
        CurrencyUnit unit = config.getCurrencyUnitMap().get(currencyNumber);
        if (!config.isTransCurrency() || unit == null) {
            return spell.format(value);
        }
        if (StringUtils.isBlank(unit.getSubUnit())) {
            return spell.format(value) + " " + unit.getUnit();
        }
        BigDecimal whole = value.setScale(0, RoundingMode.DOWN);
        BigDecimal hundredths = value.subtract(whole).movePointRight(2).setScale(0, RoundingMode.HALF_UP).abs();
        String text = spell.format(whole) + " " + unit.getUnit();
        return hundredths.signum() == 0 ? text : text + " " + spell.format(hundredths) + " " + unit.getSubUnit();
    }
}
