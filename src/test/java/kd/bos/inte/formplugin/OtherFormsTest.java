/*
 * Covers the prompt word check form, the time zone setting form and JobFormInfoHelper. The prompt
 * word test seeds languages and stored translations, runs queries through promptWordCheck and
 * reads the result and check rows. The time zone test compares the user time shown by the form
 * with the clock. The job test opens the progress form and feeds its return data back through
 * close events.
 */
package kd.bos.inte.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.AbstractFormView;
import kd.bos.form.CloseCallBack;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.inte.formplugin.task.JobFormInfoHelper;
import kd.bos.mvc.form.FormView;

class OtherFormsTest extends FormTestSupport {

    /**
     * Fills the query fields and clicks btn_query, returning the form so its model can be read.
     */
    private FormView promptWordCheck(String project, String itemKey, Long lang) {
        FormView form = client.open("inte_promptwordcheck", null);
        form.getModel().setValue("projectcodeparam", project);
        form.getModel().setValue("itemkeyparam", itemKey);
        form.getModel().setValue("langcode", lang);
        form.click("btn_query");
        return form;
    }

    @Test
    void promptWordCheckRefusesBadInputAndListsTheStoredTranslations() {
        sql("INSERT INTO inte_language VALUES (1, 'zh_CN', '简体中文', 'ZH', TRUE, TRUE), (2, 'en_US', 'English', 'EN', TRUE, FALSE),"
                + " (3, 'fr_FR', 'Français', 'FR', TRUE, FALSE)");
        sql("INSERT INTO inte_enabledlanguage (id, language, number, enabledlang) VALUES (2, 2, 'en_US', TRUE), (3, 3, 'fr_FR', FALSE)");
        sql("INSERT INTO t_int_promptwordtran_l VALUES ('k1', 'p', 'en_US', 'Query done.'), ('k2', 'p', 'en_US', NULL),"
                + " ('k2', 'p', 'en_US', 'again'), ('k3', 'p', 'en_US', '无')");
        // Each query breaks one rule: a blank project code, an empty item key, no language, zh_CN
        // as the source language, and fr_FR whose enabledlang is FALSE.
        promptWordCheck(" ", "k1", 2L);
        promptWordCheck("p", "", 2L);
        promptWordCheck("p", "k1", null);
        promptWordCheck("p", "k1", 1L);
        promptWordCheck("p", "k1", 3L);
        assertTrue(shown("[inte_promptwordcheck] tip: 请输入项目编码。"));
        assertTrue(shown("[inte_promptwordcheck] tip: 请输入资源标识。"));
        assertTrue(shown("[inte_promptwordcheck] tip: 请选择语言。"));
        assertTrue(shown("[inte_promptwordcheck] tip: 简体中文为源语言，无需检查翻译。"));
        assertTrue(shown("[inte_promptwordcheck] tip: 该语言未启用，请重新选择。"));

        IDataModel model = promptWordCheck("p", "k1", 2L).getModel();
        assertTrue(shown("[inte_promptwordcheck] success: 查询完成。"));
        // k1 has one stored translation that differs from the row's cache value, so the result is
        // the mismatch text and the row counts as translated.
        assertEquals("翻译与资源文本不一致。", model.getValue("checkresult"));
        DynamicObject row = model.getDataEntity().getDynamicObjectCollection("checkdata").get(0);
        assertEquals(List.of("k1", "p", "en_US", "Query done.", "无", "已翻译"), List.of(row.get("itemkey"), row.get("projectcode"),
                row.get("lang"), row.get("trans"), row.get("transcache"), row.get("transtatus")));

        // The current view is still this form, so clicking there runs the query again, now for k2.
        model.setValue("itemkeyparam", "k2");
        ((AbstractFormView) client.current()).click("btn_query");
        DynamicObjectCollection rows = model.getDataEntity().getDynamicObjectCollection("checkdata");
        // k2 has two rows, the one with null text marked untranslated, and more than one row gives
        // the multiple-translations result.
        assertEquals(List.of("未翻译", "已翻译"), List.of(rows.get(0).get("transtatus"), rows.get(1).get("transtatus")));
        assertEquals("查询到多条翻译，请检查。", model.getValue("checkresult"));
        // k3's stored text equals the cache value seen for k1, which gives the match result; k4
        // has no rows at all.
        assertEquals("翻译与资源文本一致。", promptWordCheck("p", "k3", 2L).getModel().getValue("checkresult"));
        assertEquals("未查询到该资源的翻译。", promptWordCheck("p", "k4", 2L).getModel().getValue("checkresult"));
    }

    @Test
    void timeZoneSettingShowsTheSystemZoneAndTheUsersZoneAndTime() throws Exception {
        // Zone 5 carries the JVM's default id and is picked as the system zone; with no user row
        // the user zone is null, yet a Date is still shown.
        sql("INSERT INTO inte_timezone VALUES (5, ?, 'system', 0), (6, 'America/New_York', 'NY', -5)", TimeZone.getDefault().getID());
        IDataModel model = client.open("inte_timezoneset", null).getModel();
        assertEquals(5L, ((DynamicObject) model.getValue("inte_systimezone")).getPkValue());
        assertNull(model.getValue("inte_usertimezone"));
        assertTrue(model.getValue("inte_usertimezonetime") instanceof Date);

        sql("INSERT INTO inte_usertimezone VALUES (1, 1, 6)");
        model = client.open("inte_timezoneset", null).getModel();
        assertEquals(6L, ((DynamicObject) model.getValue("inte_usertimezone")).getPkValue());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT-5:00"));
        // Once user 1 has zone 6 the time is a string; parsed at the row's fixed -5 offset, it
        // must be within 5 seconds of now.
        Date shown = format.parse((String) model.getValue("inte_usertimezonetime"));
        assertTrue(Math.abs(System.currentTimeMillis() - shown.getTime()) < 5000);
    }

    @Test
    void jobHelperOpensTheProgressPanelAndReadsAFinishedTasksData() {
        AbstractFormView home = client.current();
        // The plugin instance only serves to build a callback with key job.
        CloseCallBack callBack = new CloseCallBack(new TimeZoneSetPlugin(), "job");
        JobFormInfoHelper.buildJobFormInfo("Install", "kd.bos.inte.task.InstallTask", callBack, home, Map.of("lang", "fr_FR"));
        AbstractFormView progress = client.current();
        assertEquals("jobprogress", progress.getFormId());
        assertEquals(callBack, progress.getFormShowParameter().getCloseCallBack());
        // The job form info reaches the progress form as a custom parameter whose text begins with
        // the caption, the class, user 1, zh_CN and the given parameters.
        assertTrue(progress.getFormShowParameter().getCustomParams().get("jobforminfo").toString()
                .startsWith("Install (REALTIME kd.bos.inte.task.InstallTask of bos, user 1, zh_CN, {lang=fr_FR})"));

        // taskinfo is JSON whose data field is itself a JSON string, and with taskend true it is
        // expected back as a map with count 2.
        progress.returnDataToParent(Map.of("taskend", "true", "taskinfo", "{\"id\":\"t1\",\"data\":\"{\\\"count\\\":2}\"}"));
        progress.close();
        assertEquals(Map.of("count", 2), JobFormInfoHelper.getFeedBackCustomData(new ClosedCallBackEvent(home, "job", progress.getReturnData())));
        // taskend false and return data that is not a map both give an empty map.
        assertEquals(Map.of(), JobFormInfoHelper.getFeedBackCustomData(new ClosedCallBackEvent(home, "job", Map.of("taskend", "false"))));
        assertEquals(Map.of(), JobFormInfoHelper.getFeedBackCustomData(new ClosedCallBackEvent(home, "job", "done")));
    }
}
