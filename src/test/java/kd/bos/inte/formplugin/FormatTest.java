/*
 * Tests the format setting form's previews and combo captions, and the FormatUtils helpers that
 * build number, caption, plan and currency formats. The form test seeds a currency and a time
 * zone, sets model fields and reads the label texts and captions the form derives. The other tests
 * call FormatUtils directly with fixed inputs.
 */
package kd.bos.inte.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Label;
import kd.bos.form.field.ComboEdit;
import kd.bos.inte.formplugin.utils.FormatUtils;
import kd.bos.mvc.form.FormView;

class FormatTest extends FormTestSupport {

    private static String text(FormView form, String label) {
        return ((Label) form.getControl(label)).getText();
    }

    private static List<String> captions(FormView form, String combo) {
        return ((ComboEdit) form.getControl(combo)).getComboItems().stream()
                .map(item -> item.getCaption().toString()).collect(Collectors.toList());
    }

    /**
     * Formats the current time in Asia/Shanghai, the zone of seeded row 5 picked as the user zone,
     * so the expected string matches the form's preview.
     */
    private static String now(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date());
    }

    @Test
    void formatSettingPreviewsAndCaptionsFollowTheFields() {
        sql("INSERT INTO bd_currency VALUES (1, 'USD', 'US Dollar', '$')");
        sql("INSERT INTO inte_timezone VALUES (5, 'Asia/Shanghai', 'Beijing', 8)");
        FormView form = client.open("inte_formatsetting", null);
        IDataModel model = form.getModel();
        model.setValue("decimalpoint", ",");
        model.setValue("numseparator", ".");
        model.setValue("numgroupformat", "12,34,56,789");
        model.setValue("negativeformat", "(,)");
        model.setValue("currnegformat", "-￥,");
        model.setValue("currposformat", "￥,");
        assertEquals("(12.34.56.789)", text(form, "usernumber"));
        assertEquals("-￥12.34.56.789", text(form, "usercurrency"));
        // Captions render the samples .7 and 1.1 with the form's decimal point ",", and
        // leading-zero choice 0 drops the zero.
        assertEquals(List.of(",7", "0,7"), captions(form, "zeroshow"));
        assertEquals("(1,1)", captions(form, "negativeformat").get(1));

        model.setValue("democurrency", 1L);
        model.setValue("currcnyshowprefix", "2");
        // currcnyshowprefix 2 shows the currency code and 1 shows its sign, while the captions use
        // the sign in both cases.
        assertEquals("-USD12.34.56.789", text(form, "usercurrency"));
        assertEquals("-$1,1", captions(form, "currnegformat").get(0));
        assertEquals("$1,1", captions(form, "currposformat").get(0));
        model.setValue("currcnyshowprefix", "1");
        assertEquals("-$12.34.56.789", text(form, "usercurrency"));

        model.setValue("inte_usertimezone", 5L);
        model.setValue("dateformat", "yyyy-mm-dd");
        // The form's lowercase mm is expected to mean month here, matching Java's MM.
        assertEquals(now("yyyy-MM-dd"), text(form, "userdate"));
        model.setValue("timeformat", "yyyy tt");
        model.setValue("amsign", "AM");
        model.setValue("pmsign", "PM");
        // tt is expected to become the AM or PM sign, chosen by whether the Shanghai hour is below
        // 12.
        assertEquals(now("yyyy") + (Integer.parseInt(now("H")) < 12 ? " AM" : " PM"), text(form, "usertime"));
        model.setValue("dateformat", "yyyy-qq");
        assertTrue(shown("[inte_formatsetting] error: 请输入正确的日期格式化字符串。"));
    }

    @Test
    void numFormatSamplesTranslateBothWaysAndOthersHaveNone() {
        // Each row holds a group pattern, a decimal point, a separator and the expected format; in
        // the third row, separator b yields a space.
        String[][] samples = {{"123456789", ",", ".", "123456789,00"}, {"123,456,789", ",", ".", "123.456.789,00"},
            {"1,2345,6789", ".", "b", "1 2345 6789.00"}};
        for (String[] sample : samples) {
            assertEquals(sample[3], FormatUtils.getNumFormat(sample[0], sample[1], sample[2]));
            assertEquals(List.of(sample[0], sample[1], sample[2]), List.of(FormatUtils.getInfoFromNumFormat(sample[3], "group"),
                    FormatUtils.getInfoFromNumFormat(sample[3], "point"), FormatUtils.getInfoFromNumFormat(sample[3], "sep")));
        }
        // No format is built for this pattern with these characters, so the result is null, and
        // reading the group back from such a string throws NullPointerException.
        assertNull(FormatUtils.getNumFormat("12,34,56,789", ".", ","));
        assertThrows(NullPointerException.class, () -> FormatUtils.getInfoFromNumFormat("12,34,56,789.00", "group"));
    }

    @Test
    void captionsPutThePrefixAndSuffixAroundTheSample() {
        assertEquals("$1.1US", FormatUtils.getCaptionStrFromSymbol("$,US"));
        // Three comma parts match no prefix,suffix pair, so only the bare sample is returned.
        assertEquals("1.1", FormatUtils.getCaptionStrFromSymbol("a,b,c"));
    }

    @Test
    void planFormatsComeBySubcategoryInOrderAndUnknownPlansGetTheGlobalOnes() {
        sql("INSERT INTO T_INT_FORMATBASE VALUES (1, 'date', 'yyyy-MM-dd'), (2, 'date', 'dd/MM/yyyy'), (3, 'time', 'HH:mm'),"
                + " (4, 'date', 'yyyy/MM/dd')");
        sql("INSERT INTO T_INT_FORMATLOCALE VALUES (1, 10, 1, 2), (2, 10, 2, 1), (3, 10, 3, 3), (4, 962073651232910336, 4, 1)");
        // Plan 10's locale rows are grouped by subcategory and ordered by their last value, so
        // format 2 (value 1) comes before format 1 (value 2); plan 11 has no rows and gets those
        // of plan 962073651232910336.
        assertEquals(Map.of("date", List.of("dd/MM/yyyy", "yyyy-MM-dd"), "time", List.of("HH:mm")), FormatUtils.getFormatByPlanId(10L));
        assertEquals(Map.of("date", List.of("yyyy/MM/dd")), FormatUtils.getFormatByPlanId(11L));
    }

    @Test
    void currencySignsAreAllReplacedAndArabicOnesWrapped() {
        assertEquals("-$1.1$", FormatUtils.currencyFormatReplace("-￥1.1￥", "￥", "$"));
        // An Arabic sign is wrapped in U+202A and U+202C, the left-to-right embedding and pop
        // marks, so it keeps its place before the number.
        assertEquals("\u202aد.إ\u202c1.1", FormatUtils.currencyFormatReplace("￥1.1", "￥", "د.إ"));
    }
}
