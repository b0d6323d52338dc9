/*
 * The preset choices of the format setting form's combo fields, read by FormatEditPlugin to build
 * their captions. Negative and positive formats are written "prefix,suffix" around the number, as
 * FormatUtils.getCaptionStrFromSymbol reads them; currency formats carry ￥ where the demo
 * currency's sign goes.
 */
package kd.bos.inte.formplugin;

import java.util.List;

public class PresetFormatInfo {

    /**
     * Leading zero choices: "0" shows .7, any other 0.7.
     */
    public static final List<String> leadingZeroFormatList = List.of("0", "1");

    public static final List<String> numNegFormatList = List.of("-,", "(,)", ",-", "- ,", ", -");

    public static final List<String> currNegFormatList = List.of("-￥,", "￥-,", "(￥,)", ",-￥", "￥,-");

    public static final List<String> currPosFormatList = List.of("￥,", ",￥", "￥ ,", ", ￥");
}
