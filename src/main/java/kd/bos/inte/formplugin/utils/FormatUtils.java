/*
 * Translates number formats between three parts (digit grouping pattern, decimal point, group
 * separator) and one of seven sample strings such as "123,456,789.00". getNumFormat builds the
 * sample key, and getInfoFromNumFormat reads a part back from a static table keyed by the same
 * samples. The class also builds currency caption strings, swaps currency signs in a format, and
 * loads a format plan's format lists grouped by subcategory from the basedata database.
 */
package kd.bos.inte.formplugin.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.servicehelper.inte.InteServiceHelper;

public class FormatUtils {

    /**
     * Filled once in the static block and only read afterwards. Each inner map holds group, point
     * and sep entries.
     */
    private static final Map<String, Map<String, String>> numFormatMap = new HashMap<>();

    /**
     * Plan used whenever the requested plan is not a top-10 region id.
     */
    private static final Long GLOBAL_PLAN_ID = 962073651232910336L;

    private static final String GROUP = "group";
    private static final String DIGIT_SYMBOL_GROUP_ZERO = "123456789";
    private static final String DIGIT_SYMBOL_GROUP_TWO = "12,34,56,789";
    private static final String DIGIT_SYMBOL_GROUP_THREE = "123,456,789";
    private static final String DIGIT_SYMBOL_GROUP_FOUR = "1,2345,6789";
    private static final String POINT = "point";

    static {
        // Ungrouped formats still store a sep value, although their group pattern contains no
        // separators.
        Map<String, String> map1 = new HashMap<>();
        map1.put(GROUP, DIGIT_SYMBOL_GROUP_ZERO);
        map1.put(POINT, ".");
        map1.put("sep", ",");
        numFormatMap.put("123456789.00", map1);

        Map<String, String> map2 = new HashMap<>();
        map2.put(GROUP, DIGIT_SYMBOL_GROUP_ZERO);
        map2.put(POINT, ",");
        map2.put("sep", ".");
        numFormatMap.put("123456789,00", map2);

        Map<String, String> map3 = new HashMap<>();
        map3.put(GROUP, DIGIT_SYMBOL_GROUP_THREE);
        map3.put(POINT, ".");
        map3.put("sep", ",");
        numFormatMap.put("123,456,789.00", map3);

        Map<String, String> map4 = new HashMap<>();
        map4.put(GROUP, DIGIT_SYMBOL_GROUP_THREE);
        map4.put(POINT, ",");
        map4.put("sep", ".");
        numFormatMap.put("123.456.789,00", map4);

        Map<String, String> map5 = new HashMap<>();
        map5.put(GROUP, DIGIT_SYMBOL_GROUP_FOUR);
        map5.put(POINT, ".");
        // "b" is the separator code paired with samples that show a space between digit groups.
        map5.put("sep", "b");
        numFormatMap.put("1 2345 6789.00", map5);

        Map<String, String> map6 = new HashMap<>();
        map6.put(GROUP, DIGIT_SYMBOL_GROUP_FOUR);
        map6.put(POINT, ".");
        map6.put("sep", ",");
        numFormatMap.put("1,2345,6789.00", map6);

        Map<String, String> map7 = new HashMap<>();
        map7.put(GROUP, DIGIT_SYMBOL_GROUP_THREE);
        map7.put(POINT, ",");
        map7.put("sep", "b");
        numFormatMap.put("123 456 789,00", map7);
    }


    /**
     * symbol is split at commas into prefix and suffix around "1.1". For example, "$" gives
     * "$1.1", "$,US" gives "$1.1US", and ",€" splits into ["", "€"] and gives "1.1€". Three or
     * more parts give a bare "1.1".
     */
    public static String getCaptionStrFromSymbol(String symbol) {
        String[] itemArray = symbol.split(",");
        String prefix = "";
        String suffix = "";
        if (itemArray.length == 1 && symbol.indexOf(',') != 0) {
            prefix = itemArray[0];
        } else if (itemArray.length == 1 && symbol.indexOf(',') == 0) {
            suffix = itemArray[0];
        } else if (itemArray.length == 2) {
            prefix = itemArray[0];
            suffix = itemArray[1];
        }
        return prefix + "1.1" + suffix;
    }


    /**
     * The two ungrouped cases ignore numseparator, and branch order decides ties. For example,
     * ("123,456,789", ".", ",") fails the first two checks and returns "123,456,789.00". Any other
     * combination, including other grouping patterns, returns null.
     */
    public static String getNumFormat(String numgroupformat, String decimalpoint, String numseparator) {
        if (isMatch(numgroupformat, ".", decimalpoint)) {
            return "123456789.00";
        } else if (isMatch(numgroupformat, ",", decimalpoint)) {
            return "123456789,00";
        } else if (isMatch(DIGIT_SYMBOL_GROUP_THREE, numgroupformat, ".", decimalpoint, ",", numseparator)) {
            return "123,456,789.00";
        } else if (isMatch(DIGIT_SYMBOL_GROUP_THREE, numgroupformat, ",", decimalpoint, ".", numseparator)) {
            return "123.456.789,00";
        } else if (isMatch(DIGIT_SYMBOL_GROUP_FOUR, numgroupformat, ".", decimalpoint, "b", numseparator)) {
            return "1 2345 6789.00";
        } else if (isMatch(DIGIT_SYMBOL_GROUP_FOUR, numgroupformat, ".", decimalpoint, ",", numseparator)) {
            return "1,2345,6789.00";
        } else if (isMatch(DIGIT_SYMBOL_GROUP_THREE, numgroupformat, ",", decimalpoint, "b", numseparator)){
            return "123 456 789,00";
        }
        return null;
    }

    private static boolean isMatch(String numGroupReal, String decimalPoint, String decimalPointReal) {
        return DIGIT_SYMBOL_GROUP_ZERO.equals(numGroupReal) && decimalPoint.equals(decimalPointReal);
    }

    /**
     * Each equals is called on the expected value, so null real values give false rather than
     * throwing.
     */
    private static boolean isMatch(String numGroup, String numGroupReal, String decimalPoint, String decimalPointReal, String numSeparator, String numSeparatorReal) {
        return numGroup.equals(numGroupReal) && decimalPoint.equals(decimalPointReal) && numSeparator.equals(numSeparatorReal);
    }


    /**
     * numFormat must be one of the seven table keys. A null or unknown key gives a null map, and
     * map.get then throws NullPointerException.
     */
    public static String getInfoFromNumFormat(String numFormat, String type) {
        Map<String, String> map = numFormatMap.get(numFormat);
        return map.get(type);
    }


    /**
     * Rows come back ordered by FORDERSEQ, so each subcategory's list keeps that sequence. A
     * subcategory with no rows is absent from the map.
     */
    private static Map<String, List<String>> getFormatPlanById(Long planId){
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT FORMATBASE.FSUBCATEGORY AS FSUBCATEGORY, FORMATBASE.FFORMAT AS FFORMAT FROM T_INT_FORMATLOCALE FORMATLOCALE ");
        sb.append("INNER JOIN T_INT_FORMATBASE FORMATBASE ON FORMATLOCALE.FFORMATID = FORMATBASE.FID ");
        sb.append("WHERE FORMATLOCALE.FPLANID = ?\u3000ORDER BY FORMATLOCALE.FORDERSEQ ASC ");
        return DB.query(DBRoute.basedata, sb.toString(), new Object[]{planId}, rs -> {
            Map<String, List<String>> resultMap = new HashMap<>(16);
            while (rs.next()) {
                String subCategory = rs.getString("FSUBCATEGORY");
                String format = rs.getString("FFORMAT");
                List<String> formatList = resultMap.get(subCategory);
                if (formatList == null) {
                    formatList = new ArrayList<>();
                }
                formatList.add(format);
                resultMap.put(subCategory, formatList);
            }
            return resultMap;
        });
    }


    /**
     * Ids that are not top-10 regions are replaced by GLOBAL_PLAN_ID, so any id yields the global
     * plan's formats.
     */
    public static Map<String, List<String>> getFormatByPlanId(Long planId) {
        if (!kd.bos.inte.service.utils.FormatUtils.isTop10RegionId(planId)) {
            planId = GLOBAL_PLAN_ID;
        }
        return getFormatPlanById(planId);
    }

    /**
     * The input is returned unchanged.
     */
    public static String formatAllRmbSign(String str) {
        return str;
    }

    /**
     * Every occurrence of currsignFrom in currFormat is replaced, not just the first.
     */
    public static String currencyFormatReplace(String currFormat, String currsignFrom, String currsignTo){
        if(InteServiceHelper.isArabicCurrency(currsignTo)){
            // 用从左到右嵌入符包裹阿拉伯货币符号
            return currFormat.replace(currsignFrom, "\u202a" + currsignTo + "\u202c");
        } else {
            return currFormat.replace(currsignFrom, currsignTo);
        }
    }

}
