/*
 * Tests the enabled-language form and list, the language form, and the static helpers
 * differentDays and isLicenseControlLang. Each test starts from four seeded languages, with zh_CN
 * as the default. Confirmations appear as shown lines, and client.answer resumes the pending
 * action. Licence expiry and public cloud mode come from system properties, which are cleared
 * after each test.
 */
package kd.bos.inte.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.KDException;
import kd.bos.form.MessageBoxResult;
import kd.bos.inte.formplugin.utils.LicenseUtils;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;

class LanguageTest extends FormTestSupport {

    /**
     * The client action expected after the final confirmation of a default move or a delete.
     */
    private static final String OPEN_URL = "[inte_enabledlanguage] client action openUrl {openStyle=0, url=http://localhost:8080/}";

    @BeforeEach
    void languages() {
        sql("INSERT INTO inte_language VALUES (1, 'zh_CN', '简体中文', 'ZH', TRUE, TRUE), (2, 'en_US', 'English', 'EN', TRUE, FALSE),"
                + " (3, 'fr_FR', 'Français', 'FR', TRUE, FALSE), (4, 'fr_CA', 'Français CA', 'FRCA', FALSE, FALSE)");
    }

    @AfterEach
    void clearSettings() {
        // Cleared so that a licence date or cloud flag set by one test does not affect the next.
        System.clearProperty("galaxy.publiccloud");
        System.clearProperty("license.expdate");
    }

    /**
     * Uses the id also as the language reference, so enabled row n points at language n.
     */
    private static void enabled(long id, String number, boolean isDefault, boolean isDefaultSend, boolean enabledLang) {
        sql("INSERT INTO inte_enabledlanguage (id, language, number, name, isdefault, isdefaultsend, enabledlang)"
                + " VALUES (?, ?, ?, 'old', ?, ?, ?)", id, id, number, isDefault, isDefaultSend, enabledLang);
    }

    private FormView addLanguage(long language) {
        FormView form = client.open("inte_enabledlanguage", null);
        form.getModel().setValue("language", language);
        return form;
    }

    private static List<Object> values(IDataModel model, String... fields) {
        return Arrays.stream(fields).map(model::getValue).collect(Collectors.toList());
    }

    @Test
    void enabledLanguageFormFillsThePickedLanguagePullsTheSwitchesAndMovesTheDefaultOnYes() {
        enabled(1, "zh_CN", true, true, true);
        ListView list = client.openList("inte_enabledlanguage");
        FormView form = addLanguage(3);
        IDataModel model = form.getModel();
        // Picking language 3 copies its code, abbreviation and name into both the enabled-language
        // fields and the display fields.
        assertEquals(List.of("fr_FR", "FR", "Français", "Français", "FR"),
                values(model, "number", "abbrcode", "name", "languagename", "langabbrcode"));
        model.setValue("isdefault", true);
        // Making the language default is expected to turn both switches on.
        assertEquals(List.of(true, true), values(model, "enabledlang", "enabledmultilang"));

        // OK asks before moving the default and stores nothing until Yes; the first Yes moves the
        // default to 3 and returns to the list, and the second Yes shows OPEN_URL.
        form.click("btnok");
        assertTrue(shown("[inte_enabledlanguage] confirm OKCancel: “默认登录语言”将切换为Français，确定切换？"));
        assertEquals(List.of(1L), column("SELECT id FROM inte_enabledlanguage"));
        client.answer(MessageBoxResult.Yes);
        assertEquals(List.of(3L), column("SELECT id FROM inte_enabledlanguage WHERE isdefault"));
        assertSame(list, client.current());
        client.answer(MessageBoxResult.Yes);
        assertTrue(shown(OPEN_URL));
    }

    @Test
    void okRunsTheLanguageDuplicateLicenceSimplifiedChineseAndStandardCustomChecks() {
        client.open("inte_enabledlanguage", null).click("btnok");
        assertTrue(shown("[inte_enabledlanguage] tip: 请选择语言。"));
        FormView form = addLanguage(1);
        form.getModel().setValue("enabledlang", false);
        form.click("btnok");
        assertTrue(shown("[inte_enabledlanguage] tip: 简体中文语言必须开启“启用语言”和“启用多语言字段”开关。"));

        form = addLanguage(2);
        form.getModel().setValue("enabledlang", true);
        form.click("btnok");
        // en_US is licence-controlled and no licence is set, so enabling it is refused; with the
        // switch off the same language saves.
        assertTrue(shown("[inte_enabledlanguage] tip: 启用English语种失败，请检查语言包许可。"));
        form.getModel().setValue("enabledlang", false);
        form.click("btnok");
        assertEquals(List.of(2L), column("SELECT id FROM inte_enabledlanguage"));
        addLanguage(2).click("btnok");
        assertTrue(shown("[inte_enabledlanguage] tip: 该语种已存在，请勿重复添加。"));

        // The relation links fr_FR to fr_CA; with fr_CA enabled, adding fr_FR is refused and
        // nothing is saved.
        sql("INSERT INTO inte_language_relation VALUES (1, 'fr_FR', 'fr_CA')");
        enabled(4, "fr_CA", false, false, true);
        addLanguage(3).click("btnok");
        assertTrue(shown("[inte_enabledlanguage] tip: 已存在语言种类fr_CA Français CA，请勿添加语言种类fr_FR Français。"));
        assertEquals(List.of(2L, 4L), column("SELECT id FROM inte_enabledlanguage ORDER BY id"));
    }

    @Test
    void licenceExpiryWithinAMonthIsToldOnTheParent() {
        client.openList("inte_enabledlanguage");
        // Sets the expiry 31, 10 and 0 days ahead and saves en_US each time, clearing the table so
        // the next pass is not a duplicate; only the 10 and 0 day passes give a tip.
        for (int days : new int[]{31, 10, 0}) {
            System.setProperty("license.expdate", LocalDate.now().plusDays(days).toString());
            FormView form = addLanguage(2);
            form.click("btnok");
            form.close();
            sql("DELETE FROM inte_enabledlanguage");
        }
        assertTrue(shown("[inte_enabledlanguage] tip: en_US语言许可还有10天到期，请及时续费。"));
        assertTrue(shown("[inte_enabledlanguage] tip: 您的en_US语言许可今天到期，请及时续费。"));
        assertFalse(client.getShown().stream().anyMatch(line -> line.contains("31")));
    }

    @Test
    void failedDefaultMoveRollsBackTheOldDefault() {
        enabled(1, "zh_CN", true, true, true);
        client.openList("inte_enabledlanguage");
        FormView form = addLanguage(3);
        form.getModel().setValue("isdefaultsend", true);
        form.getModel().setValue("name", "x".repeat(101));
        form.click("btnok");
        // The 101-character name makes the save after Yes throw KDException, and the old default
        // send language must stay in place.
        assertThrows(KDException.class, () -> client.answer(MessageBoxResult.Yes));
        assertEquals(List.of(1L), column("SELECT id FROM inte_enabledlanguage WHERE isdefaultsend"));
    }

    @Test
    void publicCloudSaveStartsTheInstallAndKeepsTheLanguageOffUntilItFinishes() {
        System.setProperty("galaxy.publiccloud", "true");
        ListView list = client.openList("inte_enabledlanguage");
        FormView form = addLanguage(3);
        form.getModel().setValue("enabledlang", true);
        form.click("btnok");
        assertTrue(shown("[inte_enabledlanguage] tip: 正在安装语言包，预计10分钟完成，请稍后查看。"));
        // In public cloud the save starts an install and stores the language switched off.
        assertEquals(List.of(false), column("SELECT enabledlang FROM inte_enabledlanguage"));

        list.updateView();
        // Refreshing the list sets installstatus to 2, and after that the switch can be saved on.
        assertEquals(List.of("2"), column("SELECT installstatus FROM inte_enabledlanguage"));
        form.close();
        form = client.open("inte_enabledlanguage", 3L);
        form.getModel().setValue("enabledlang", true);
        form.click("btnok");
        assertEquals(List.of(true), column("SELECT enabledlang FROM inte_enabledlanguage"));
    }

    @Test
    void differentDaysCountsCalendarDaysAcrossYearsAndLeapYears() {
        // Traced: 2023-12-30 23:00 to 2024-01-02 01:00 is 50 hours but 3 calendar days; 2024 is a
        // leap year (366); 2100 is not, and reversed it gives -365; 1999-12-31 to 2001-12-31 spans
        // 2000's leap day, so 366 + 365 = 731.
        assertEquals(3, EnabledLanguageFormPlugin.differentDays(Timestamp.valueOf("2023-12-30 23:00:00"), Timestamp.valueOf("2024-01-02 01:00:00")));
        assertEquals(366, EnabledLanguageFormPlugin.differentDays(Timestamp.valueOf("2024-01-01 00:00:00"), Timestamp.valueOf("2025-01-01 00:00:00")));
        assertEquals(-365, EnabledLanguageFormPlugin.differentDays(Timestamp.valueOf("2101-01-01 00:00:00"), Timestamp.valueOf("2100-01-01 00:00:00")));
        assertEquals(731, EnabledLanguageFormPlugin.differentDays(Timestamp.valueOf("1999-12-31 00:00:00"), Timestamp.valueOf("2001-12-31 00:00:00")));
    }

    @Test
    void enabledLanguageListShowsNamesLicencesNewestFirstAndRefreshesAfterADelete() {
        enabled(1, "zh_CN", true, true, true);
        enabled(2, "en_US", false, false, false);
        enabled(3, "fr_FR", false, false, false);
        ListView list = client.openList("inte_enabledlanguage");
        list.updateView();
        // Rows are the shown lines that start with id=, and the newest, id 3, is expected first.
        List<String> rows = client.getShown().stream().filter(line -> line.startsWith("  id=")).collect(Collectors.toList());
        assertEquals(3, rows.size());
        assertTrue(rows.get(0).startsWith("  id=3, language=3, number=fr_FR, name=Français, abbrcode=FR,"));
        // fr_FR is not licence-controlled and shows -, en_US shows the no-licence status, and
        // zh_CN's row has no installstatus.
        assertTrue(rows.get(0).endsWith(", licensestatus=-, isstandard=TRUE"));
        assertTrue(rows.get(1).endsWith(", licensestatus=无许可, isstandard=TRUE"));
        assertFalse(rows.get(2).contains("installstatus"));

        list.select(3L);
        list.itemClick("btn_delete");
        // The row is gone before the Yes, which only leads to OPEN_URL.
        assertEquals(List.of(1L, 2L), column("SELECT id FROM inte_enabledlanguage ORDER BY id"));
        client.answer(MessageBoxResult.Yes);
        assertTrue(shown(OPEN_URL));
    }

    @Test
    void deleteIsRefusedForTheDefaultTheDefaultSendLanguageAndSimplifiedChinese() {
        enabled(1, "fr_FR", true, false, true);
        enabled(2, "en_US", false, true, true);
        enabled(3, "zh_CN", false, false, true);
        ListView list = client.openList("inte_enabledlanguage");
        // Tries to delete the default, the default send language and zh_CN in turn; each is
        // refused with its own tip.
        for (long id = 1; id <= 3; id++) {
            list.select(id);
            list.itemClick("btn_delete");
        }
        assertTrue(shown("[inte_enabledlanguage] tip: 不能删除默认语言，请修改。"));
        assertTrue(shown("[inte_enabledlanguage] tip: 不能删除默认消息发送语言，请修改。"));
        assertTrue(shown("[inte_enabledlanguage] tip: 简体中文语言不可删除，请重新选择。"));
        assertEquals(List.of(1L, 2L, 3L), column("SELECT id FROM inte_enabledlanguage ORDER BY id"));
    }

    @Test
    void languageFormKeepsTheOnlyDefaultAndMovesItOnYesOnly() {
        FormView form = client.open("inte_language", 1L);
        form.getModel().setValue("isdefault", false);
        // The only default language cannot be cleared: save fails and the field returns to true.
        assertFalse(form.invokeOperation("save").isSuccess());
        assertEquals(true, form.getModel().getValue("isdefault"));

        form = client.open("inte_language", 2L);
        form.getModel().setValue("isdefault", true);
        form.invokeOperation("save");
        client.answer(MessageBoxResult.Yes);
        assertEquals(List.of(2L), column("SELECT id FROM inte_language WHERE isdefault"));

        form = client.open("inte_language", 3L);
        form.getModel().setValue("isdefault", true);
        form.getModel().setValue("name", "Français (France)");
        form.invokeOperation("save");
        // No keeps language 2 as the default but still saves the new name, leaving the model
        // unchanged.
        client.answer(MessageBoxResult.No);
        assertEquals(List.of(2L), column("SELECT id FROM inte_language WHERE isdefault"));
        assertEquals(List.of("Français (France)"), column("SELECT name FROM inte_language WHERE id = 3"));
        assertFalse(form.getModel().isDataChanged());
    }

    @Test
    void failedSaveAfterYesKeepsTheOldDefaultLanguage() {
        FormView form = client.open("inte_language", 2L);
        form.getModel().setValue("isdefault", true);
        form.getModel().setValue("name", "x".repeat(101));
        form.invokeOperation("save");
        client.answer(MessageBoxResult.Yes);
        // The 101-character name fails the save after Yes, so language 1 must stay the default.
        assertEquals(List.of(1L), column("SELECT id FROM inte_language WHERE isdefault"));
    }

    @Test
    void fourLanguagesAreUnderLicenceControl() {
        // These four codes are licence-controlled and fr_FR is not.
        for (String lang : List.of("zh_TW", "en_US", "vi_VN", "th_TH")) {
            assertTrue(LicenseUtils.isLicenseControlLang(lang));
        }
        assertFalse(LicenseUtils.isLicenseControlLang("fr_FR"));
    }
}
