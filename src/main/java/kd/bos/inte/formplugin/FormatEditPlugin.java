/*
 * Drives the preview labels of a format settings form. Each set*ByModel method reads field values
 * from the model and passes them to a matching set* method. That method builds a FormatObject and
 * formats a fixed sample through FormatFactory: -123456789 for numbers and currency, and the
 * current server time for date and time. It then writes the text into one of four labels. Number
 * and currency previews are cleared when a required setting is empty, while date and time previews
 * keep their old text when formatting fails. asynNumberFormItem rewrites combo captions so they
 * show the chosen decimal point and currency sign.
 */
package kd.bos.inte.formplugin;

import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.format.CurrencyFormatObject;
import kd.bos.entity.format.DateFormatObject;
import kd.bos.entity.format.FormatFactory;
import kd.bos.entity.format.FormatObject;
import kd.bos.entity.format.FormatTypes;
import kd.bos.entity.format.NumberFormatObject;
import kd.bos.entity.format.TimeFormatObject;
import kd.bos.exception.KDException;
import kd.bos.form.control.Label;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.inte.formplugin.utils.FormatUtils;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.util.StringUtils;

/**
 * 多语初始化可配置的格式化编辑界面
 */
public class FormatEditPlugin extends AbstractBasePlugIn {
    // 展示标签的标识符
    protected String USERDATE = "userdate";
    protected String USERTIME = "usertime";
    protected String USERNUMBER = "usernumber";
    protected String USERCURRENCY = "usercurrency";
    // 公共的标识符
    protected static final String DECIMAL_POINT = "decimalpoint";
    // 金额和数字通用的标识符
    protected static final String NEG_FMT = "negativeformat";
    // 数字和币别专用的标识符
    protected static final String NUMBER_SEP = "numseparator";
    /**
     * Key of the leading zero combo box, whose captions asynNumberFormItem rebuilds.
     */
    protected static final String NUMBER_ZERO_SHOW = "zeroshow";
    // 单据属性通用标识符
    protected static final String NUMGROUPFORMAT = "numgroupformat";
    /**
     * Holds the same key as META_CURR_NEG and is used here to look up the currency negative format
     * combo box.
     */
    protected static final String CURRENCY_NEG_FMT = "currnegformat";
    // 单据界面标识符
    protected static final String META_IS_CUSTOM = "iscustom";
    protected static final String META_DATE_FORMAT = "dateformat";
    protected static final String META_TIME_FORMAT = "timeformat";
    protected static final String META_AM_SIGN = "amsign";
    protected static final String META_PM_SIGN = "pmsign";
    protected static final String META_NUM_FORMAT = "numformat";
    protected static final String META_DECIMAL_POINT = "decimalpoint";
    protected static final String META_NUM_SEP = "numseparator";
    protected static final String META_ZERO_SHOW = "zeroshow";
    protected static final String META_NUM_NEG = "negativeformat";
    protected static final String META_CURR_POS = "currposformat";
    protected static final String META_CURR_NEG = "currnegformat";
    protected static final String META_CURR_SHOW_PREFIX = "currcnyshowprefix";
    protected static final String META_DEMO_CURRENCY = "democurrency";
    protected static final String META_NUM_GROUP = "numgroupformat";
    // 数字分组格式
    protected static final String NUM_GROUP_TWO = "##,##,##,###";
    /**
     * The sample -123456789 grouped with NUM_GROUP_TWO: the last three digits form one group and
     * the rest are split in pairs.
     */
    protected static final String NUM_GROUP_EXAMPLE = "-12,34,56,789";
    // 数字类型
    protected static final String NUMBER = "number";

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        this.refreshFormatPreview();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        this.refreshFormatPreview();
    }

    /**
     * 刷新下拉项标题和数字、币别、日期、时间的展示样式
     */
    private void refreshFormatPreview() {
        asynNumberFormItem();
        // 示例币别的符号和编码分别替换￥；未选示例币别时保留预置的￥
        DynamicObject demoCurrency = (DynamicObject) this.getModel().getValue(META_DEMO_CURRENCY);
        setCurrByModel(demoCurrency == null ? new String[]{"￥", "￥"}
                : new String[]{demoCurrency.getString("sign"), demoCurrency.getString("number")});
        setNumbersByModel();
        // 日期和时间依据用户时区展示，未选时区时不展示
        if (this.getModel().getValue("inte_usertimezone") != null) {
            setDateByModel();
            setTimeByModel();
        }
    }

    /**
     * 依据模型设置币别的样式
     *
     * @param demoCurrency
     */
    protected void setCurrByModel(String[] demoCurrency) {
        // All six values come from the model as strings; setCurr decides whether they are complete
        // enough to render.
        String decimalpoint = (String) this.getModel().getValue(META_DECIMAL_POINT);
        String numseparator = (String) this.getModel().getValue(META_NUM_SEP);
        String numgroupformat = (String) this.getModel().getValue(META_NUM_GROUP);
        String currnegformat = (String) this.getModel().getValue(META_CURR_NEG);
        String currposformat = (String) this.getModel().getValue(META_CURR_POS);
        String cnyShowPrefix = (String) this.getModel().getValue(META_CURR_SHOW_PREFIX);
        // 依据属性设置币别样式
        setCurr(decimalpoint, numseparator, numgroupformat, currnegformat, currposformat, cnyShowPrefix, demoCurrency);
    }

    /**
     * 设置币别的样式
     *
     * @param decimalpoint
     * @param numseparator
     * @param numgroupformat
     * @param currnegformat
     * @param currposformat
     * @param cnyShowPrefix
     * @param demoCurrency
     */
    protected void setCurr(String decimalpoint, String numseparator, String numgroupformat, String currnegformat, String currposformat,
                           String cnyShowPrefix, String[] demoCurrency) {
        // Stays empty when any required setting is missing, so the preview label is cleared rather
        // than left with older text.
        String curr = "";
        // 币别属性非空校验
        if (isAllNotEmpty(decimalpoint, numseparator, currnegformat, numgroupformat, currposformat)) {
            // Turns the stored grouping text into a # pattern before it reaches the formatter,
            // e.g. "123,456" becomes "###,###".
            numgroupformat = transformation(numgroupformat);
            FormatObject formatObject = new FormatObject();
            // Only the first character of the decimal point and separator settings is used; the
            // third constructor argument is passed as an empty string.
            CurrencyFormatObject currencyformatObj = new CurrencyFormatObject(currposformat, decimalpoint.charAt(0),
                    numseparator.charAt(0), "", numgroupformat, currnegformat);
            formatObject.setCurrencyFormat(currencyformatObj);

            // Formats the fixed sample -123456789, so the preview always shows a negative amount
            // that spans several groups.
            curr = FormatFactory.get(FormatTypes.Currency).getFormat(formatObject).format(-123456789);
            // 依据前缀显示方式处理￥符号
            if (cnyShowPrefix != null) {
                // Values other than 1, 2 and 3 leave the formatted text untouched; case 1 needs
                // demoCurrency to hold at least one element and case 2 at least two.
                if (cnyShowPrefix.equals("1")) {
                    // 替换为示例币别的第一个符号
                    curr = FormatUtils.currencyFormatReplace(curr, "￥", demoCurrency[0]);
                } else if (cnyShowPrefix.equals("2")) {
                    // 替换为示例币别的第二个符号
                    curr = curr.replace("￥", demoCurrency[1]);
                } else if (cnyShowPrefix.equals("3")) {
                    // 去掉前缀
                    curr = curr.replace("￥", "");
                }
            }
        }
        // Runs on every path, so the label shows either the new sample or an empty string.
        Label userSetLab = getControl(USERCURRENCY);
        userSetLab.setText(curr);
    }

    /**
     * 检查界面属性是否都不为空
     *
     * @param decimalpoint
     * @param numseparator
     * @param currnegformat
     * @param numgroupformat
     * @param currposformat
     * @return
     */
    private static boolean isAllNotEmpty(String decimalpoint, String numseparator, String currnegformat,
                                         String numgroupformat, String currposformat) {
        // The checks stop at the first null or empty value; here numgroupformat counts as
        // required, whereas setNumbers tests it in a separate step.
        if (StringUtils.isEmpty(decimalpoint)) {
            return false;
        }
        if (StringUtils.isEmpty(numseparator)) {
            return false;
        }
        if (StringUtils.isEmpty(currnegformat)) {
            return false;
        }
        if (StringUtils.isEmpty(numgroupformat)) {
            return false;
        }
        if (StringUtils.isEmpty(currposformat)) {
            return false;
        }
        return true;
    }

    /**
     * 判断字符串是否是数字
     *
     * @param lastChar
     * @return
     */
    protected boolean isNumber(String lastChar) {
        // The sign and the digits are both optional, so "", "-" and "+" match as well as "123",
        // while "1.5" does not.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(lastChar).matches();
    }

    /**
     * 依据模型设置数值的样式
     */
    protected void setNumbersByModel() {
        String decimalpoint = (String) this.getModel().getValue(META_DECIMAL_POINT);
        String numseparator = (String) this.getModel().getValue(META_NUM_SEP);
        String numgroupformat = (String) this.getModel().getValue(META_NUM_GROUP);
        String negativeformat = (String) this.getModel().getValue(META_NUM_NEG);
        // Same pipeline as setCurrByModel but for plain numbers, with no currency sign handling.
        setNumbers(decimalpoint, numseparator, numgroupformat, negativeformat);
    }

    /**
     * 设置数字的样式
     *
     * @param decimalpoint
     * @param numseparator
     * @param numgroupformat
     * @param negativeformat
     */
    protected void setNumbers(String decimalpoint, String numseparator, String numgroupformat,
                              String negativeformat) {
        String num = "";
        // Decimal point, separator and negative format are checked first and grouping format
        // second; if any is empty, num stays empty and the label is cleared.
        if (StringUtils.isNotEmpty(decimalpoint) && StringUtils.isNotEmpty(numseparator)
                && StringUtils.isNotEmpty(negativeformat)) {
            if (StringUtils.isNotEmpty(numgroupformat)) {
                numgroupformat = transformation(numgroupformat);
                FormatObject formatObject = new FormatObject();
                NumberFormatObject numberformatObj = new NumberFormatObject(decimalpoint.charAt(0),
                        numseparator.charAt(0), "", numgroupformat, negativeformat);
                formatObject.setNumberFormat(numberformatObj);
                // Uses the same -123456789 sample as setCurr.
                num = FormatFactory.get(FormatTypes.Number).getFormat(formatObject).format(-123456789);
            }
        }
        Label userSetLab = getControl(USERNUMBER);
        userSetLab.setText(num);
    }

    /**
     * 依据模型设置时间的样式
     */
    protected void setTimeByModel() {
        String timeformat = (String) this.getModel().getValue(META_TIME_FORMAT);
        String amsign = (String) this.getModel().getValue(META_AM_SIGN);
        String pmsign = (String) this.getModel().getValue(META_PM_SIGN);
        // Expects the user time zone field to hold a record; its number is passed on as timeArea.
        String timeArea = ((DynamicObject) this.getModel().getValue("inte_usertimezone")).getString("number");
        setTime(timeformat, amsign, pmsign, timeArea);
    }

    /**
     * 设置时间的展示样式
     *
     * @param timeformat
     * @param amsign
     * @param pmsign
     * @param timeArea
     */
    protected void setTime(String timeformat, String amsign, String pmsign, String timeArea) {
        String time = "";
        if (StringUtils.isNotEmpty(timeformat)) {
            // tt必须输入上下午符号
            if (timeformat.contains("tt")) {
                if (StringUtils.isEmpty(amsign) || StringUtils.isEmpty(pmsign)) {
                    return;// 格式化字符串包含tt，上下午为空，不报错
                }
            }
            // The preview uses the current time from TimeServiceHelper, so it changes each time it
            // is refreshed.
            Date now = TimeServiceHelper.now();
            // Lowercases every M before formatting, e.g. "HH:MM" becomes "HH:mm".
            timeformat = getSimplFomat(timeformat, "time");
            FormatObject formatObject = new FormatObject();
            TimeFormatObject timeformatObj = new TimeFormatObject(timeformat, amsign, pmsign, timeArea);
            formatObject.setTimeFormat(timeformatObj);
            // A KDException from the formatter becomes an error notification and an early return,
            // leaving the label with its earlier text.
            try {
                time = FormatFactory.get(FormatTypes.Time).getFormat(formatObject).format(now);
            } catch (KDException e) {
                this.getView().showErrorNotification(
                        ResManager.loadKDString("请输入正确的时间格式化字符串。", "FormatEditPlugin_0", "bos-int-formplugin"));
                return;
            }
        }
        // Reached with an empty string when no time format is set, which clears the label.
        Label userSetLab = getControl(USERTIME);
        userSetLab.setText(time);
    }

    /**
     * 依据模型设置日期的样式
     */
    protected void setDateByModel() {
        String dateformat = (String) this.getModel().getValue(META_DATE_FORMAT);
        String timeArea = ((DynamicObject) this.getModel().getValue("inte_usertimezone")).getString("number");
        // Default locale used when no programme record is selected; otherwise the record's number
        // replaces it.
        String localeStr = "zh-CN";
        if (null != this.getModel().getValue("inte_programme")) {
            localeStr = ((DynamicObject) this.getModel().getValue("inte_programme")).getString("number");
        }
        setDate(dateformat, timeArea, localeStr);
    }

    /**
     * 设置日期的展示样式
     *
     * @param dateformat
     * @param timeArea
     * @param localStr
     */
    protected void setDate(String dateformat, String timeArea, String localStr) {
        String date = "";
        Date now = TimeServiceHelper.now();
        // Uppercases every m, e.g. "yyyy-mm-dd" becomes "yyyy-MM-dd"; unlike setTime, there is no
        // emptiness check before formatting.
        dateformat = getSimplFomat(dateformat, "date");
        FormatObject formatObject = new FormatObject();
        DateFormatObject dateformatObj = new DateFormatObject(dateformat, timeArea, localStr);
        formatObject.setDateFormat(dateformatObj);
        try {
            date = FormatFactory.get(FormatTypes.Date).getFormat(formatObject).format(now);
        } catch (KDException e) {
            this.getView().showErrorNotification(
                    ResManager.loadKDString("请输入正确的日期格式化字符串。", "FormatEditPlugin_1", "bos-int-formplugin"));
            return;
        }
        Label userSetLab = getControl(USERDATE);
        userSetLab.setText(date);
    }

    /**
     * 通用配置中和数据中心的格式化字符串兼容
     *
     * @param dateformat
     * @param sign
     * @return
     */
    protected String getSimplFomat(String dateformat, String sign) {
        // Null or empty input is returned as is, and a sign other than date or time also leaves
        // the text unchanged.
        if (StringUtils.isNotEmpty(dateformat)) {
            if ("date".equals(sign)) {
                if (dateformat.contains("m")) {
                    dateformat = dateformat.replace('m', 'M');
                }
            } else if ("time".equals(sign)) {
                if (dateformat.contains("M")) {
                    dateformat = dateformat.replace('M', 'm');
                }
            }
        }
        return dateformat;
    }

    /**
     * 数字分组样式转换
     *
     * @param numberFormat
     * @return
     */
    private String transformation(String numberFormat) {
        StringBuilder result = new StringBuilder();
        // Each character is tested on its own, so every digit becomes #, and so do - and + because
        // the regex accepts a lone sign; commas and other characters are kept, e.g. "3,2,1" gives
        // "#,#,#".
        for (int i = 0; i < numberFormat.length(); i++) {
            // 逐个检查字符串中的字符
            char s = numberFormat.charAt(i);
            Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");// 这个表达式判断是否是数字
            boolean res = pattern.matcher(String.valueOf(s)).matches();
            if (res) {// 字符是数字
                // 将数字替换为#
                result.append('#');
            } else {// 字符不是数字
                // 原样保留该字符
                result.append(String.valueOf(s));
            }
        }
        return result.toString(); // 返回转换后的字符串
    }

    /**
     * 联动设置下拉项标题
     */
    protected void asynNumberFormItem() {
        // The demo currency is optional; without it currsign stays null and currency captions keep
        // their ￥.
        DynamicObject currdemocurrency = (DynamicObject) this.getModel().getValue(META_DEMO_CURRENCY);
        String currsign = currdemocurrency == null ? null : currdemocurrency.getString("sign");
        String decimalPointStr = (String) this.getModel().getValue(META_DECIMAL_POINT);
        ComboEdit zeroShowEdit = getControl(NUMBER_ZERO_SHOW);
        ComboEdit negFmtEdit = getControl(NEG_FMT);
        ComboEdit curNegFmtEdit = getControl(CURRENCY_NEG_FMT);
        ComboEdit curPosFmtEdit = getControl(META_CURR_POS);
        // An empty decimal point leaves all four combo boxes with their current items.
        if (!StringUtils.isEmpty(decimalPointStr)) {
            char decimalPointChar = decimalPointStr.charAt(0);
            String decimalPoint = String.valueOf(decimalPointChar);

            // Item "0" gets caption ".7" and every other item gets "0.7"; with a comma decimal
            // point these become ",7" and "0,7". Only captions change, and item values stay the
            // same.
            List<ComboItem> newZsItems = PresetFormatInfo.leadingZeroFormatList.stream().map(item -> {
                String caption = null;
                if (item.equals("0")) {
                    caption = ".7";
                } else {
                    caption = "0.7";
                }
                caption = caption.replace(".", decimalPoint);
                return new ComboItem(new LocaleString(caption), item);
            }).collect(Collectors.toList());

            // Captions come from FormatUtils, and every dot in them is replaced by the chosen
            // decimal point.
            List<ComboItem> newFmtItems = PresetFormatInfo.numNegFormatList.stream().map(item -> {
                String captionStr = FormatUtils.getCaptionStrFromSymbol(item);
                captionStr = captionStr.replace(".", decimalPoint);
                return new ComboItem(new LocaleString(captionStr), item);
            }).collect(Collectors.toList());

            // Currency captions also get the demo currency sign in place of ￥ when one is known.
            List<ComboItem> newCurNegFmtItems = PresetFormatInfo.currNegFormatList.stream().map(item -> {
                String captionStr = FormatUtils.getCaptionStrFromSymbol(item);
                captionStr = captionStr.replace(".", decimalPoint);
                if (currsign != null) {
                    captionStr = FormatUtils.currencyFormatReplace(captionStr, "￥", currsign);
                }
                return new ComboItem(new LocaleString(captionStr), item);
            }).collect(Collectors.toList());

            List<ComboItem> newCurPosFmtItems = PresetFormatInfo.currPosFormatList.stream().map(item -> {
                String captionStr = FormatUtils.getCaptionStrFromSymbol(item);
                captionStr = captionStr.replace(".", decimalPoint);
                if (currsign != null) {
                    captionStr = FormatUtils.currencyFormatReplace(captionStr, "￥", currsign);
                }
                return new ComboItem(new LocaleString(captionStr), item);
            }).collect(Collectors.toList());

            // The lists are assigned only after all four are built, so the combo boxes are
            // refreshed together.
            curPosFmtEdit.setComboItems(newCurPosFmtItems);
            curNegFmtEdit.setComboItems(newCurNegFmtItems);
            zeroShowEdit.setComboItems(newZsItems);
            negFmtEdit.setComboItems(newFmtItems);
        }
    }
}
