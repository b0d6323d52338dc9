/*
 * Stand-in of the host platform's API: internationalisation services.
 */
package kd.bos.servicehelper.inte;

public class InteServiceHelper {

    /**
     * Whether the currency sign holds Arabic-script characters.
     */
    public static boolean isArabicCurrency(String sign) {
        return sign != null && sign.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.ARABIC);
    }
}
