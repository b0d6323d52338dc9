/*
 * Checks one prompt word translation on demand. Clicking the query button validates the project
 * code, item key and language on the form. It rejects zh_CN and any language not among the enabled
 * ones, then reads matching rows from t_int_promptwordtran_l. Each row gets a translation status
 * and the text ResManager returns for the same key, project and language. The rows are written
 * into the checkdata entry and summarised in checkresult by comparing the stored and resource
 * texts.
 */
package kd.bos.inte.formplugin;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Form plugin whose only handled event is the query button; each click starts from an empty result
 * grid.
 */
public class IntePromptWordCheckPlugin extends AbstractFormPlugin {
    protected static final String BTN_QUERY = "btn_query";
    private static final String BOS_INT_FORM_PLUGIN = "bos-int-formplugin";

    @Override
    public void registerListener(EventObject e) {
        // Only btn_query is registered, and click also ignores any other source key.
        this.addClickListeners(BTN_QUERY);
    }

    @Override
    public void click(EventObject evt) {
        String key = ((Control) evt.getSource()).getKey();
        if (!BTN_QUERY.equals(key)) {
            return;
        }
        // Earlier rows and the previous result are cleared before validation, so a rejected query
        // leaves the grid and result empty.
        this.getModel().deleteEntryData("checkdata");
        this.getModel().setValue("checkresult", "");
        // These reads expect the text fields to hold values; the blank checks below catch empty
        // text and an unpicked language.
        String projectCodeParam = this.getModel().getValue("projectcodeparam").toString();
        String itemKeyParam = this.getModel().getValue("itemkeyparam").toString();
        DynamicObject value = (DynamicObject) this.getModel().getValue("langcode");
        String lang = value == null ? null : value.getString("number");
        if (StringUtils.isBlank(projectCodeParam)) {
            this.getView().showTipNotification(ResManager.getKDString("IntePromptWordCheckPlugin_0",
                    BOS_INT_FORM_PLUGIN, new Object[0]));
            return;
        }
        if (StringUtils.isBlank(itemKeyParam)) {
            this.getView().showTipNotification(ResManager.getKDString("IntePromptWordCheckPlugin_1",
                    BOS_INT_FORM_PLUGIN, new Object[0]));
            return;
        }
        if (StringUtils.isBlank(lang)) {
            this.getView().showTipNotification(ResManager.getKDString("IntePromptWordCheckPlugin_2",
                    BOS_INT_FORM_PLUGIN, new Object[0]));
            return;
        }
        //判断输入的语言是否是启用的语言
        if (StringUtils.isNotBlank(lang)) {
            // zh_CN is refused with its own tip before the enabled language lookup.
            if ("zh_CN".equals(lang)) {
                this.getView().showTipNotification(ResManager.getKDString("IntePromptWordCheckPlugin_3",
                        BOS_INT_FORM_PLUGIN, new Object[0]));
                return;
            }
            // Loads languages whose enabledlang is '1' and accepts lang only if one of them has
            // exactly the same number.
            DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("inte_enabledlanguage",
                    "id,number,enabledlang", new QFilter[]{new QFilter("enabledlang", "=", '1')});
            boolean enableLang = dynamicObjects.stream().anyMatch(data -> data.getString("number").equals(lang));
            if (!enableLang) {
                this.getView().showTipNotification(ResManager.getKDString("IntePromptWordCheckPlugin_4",
                        BOS_INT_FORM_PLUGIN, new Object[0]));
                return;
            }
        }
        // The query returns every matching row, so several rows for one key show up as several
        // grid rows and a different summary message.
        List<IntePromptWord> intePromptWords = this.queryPromptWords(projectCodeParam, itemKeyParam, lang);
        this.renderData(intePromptWords);
        String checkMsg = parseCheckMsg(intePromptWords);
        this.getModel().setValue("checkresult", checkMsg);
        this.getView().showSuccessNotification(
                ResManager.getKDString("IntePromptWordCheckPlugin_5", BOS_INT_FORM_PLUGIN, new Object[0]));

    }

    @NotNull
    private static String parseCheckMsg(List<IntePromptWord> intePromptWords) {
        String checkMsg = "";
        // The three checks cover empty, several and exactly one result; only the single row case
        // compares texts.
        if (CollectionUtils.isEmpty(intePromptWords)) {
            checkMsg = ResManager.getKDString("IntePromptWordCheckPlugin_6", BOS_INT_FORM_PLUGIN, new Object[0]);
        }
        if (intePromptWords.size() > 1) {
            checkMsg = ResManager.getKDString("IntePromptWordCheckPlugin_7", BOS_INT_FORM_PLUGIN, new Object[0]);
        }
        if (intePromptWords.size() == 1) {
            IntePromptWord intePromptWord = intePromptWords.get(0);
            // StringUtils.equals treats two nulls as equal, so a row with no stored translation
            // and no resource text counts as matching.
            if (StringUtils.equals(intePromptWord.getTrans(), intePromptWord.getTranscache())) {
                checkMsg = ResManager.getKDString("IntePromptWordCheckPlugin_8", BOS_INT_FORM_PLUGIN, new Object[0]);
            } else {
                checkMsg = ResManager.getKDString("IntePromptWordCheckPlugin_9", BOS_INT_FORM_PLUGIN, new Object[0]);
            }
        }
        return checkMsg;
    }

    private void renderData(List<IntePromptWord> intePromptWords) {
        if (CollectionUtils.isEmpty(intePromptWords)) {
            return;
        }
        for (IntePromptWord intePromptWord : intePromptWords) {
            // Each word gets its own new row, and the values are written into that row by its
            // index.
            int rowIndex = this.getModel().createNewEntryRow("checkdata");
            this.getModel().setValue("itemkey", intePromptWord.getItemkey(), rowIndex);
            this.getModel().setValue("projectcode", intePromptWord.getProjectcode(), rowIndex);
            this.getModel().setValue("lang", intePromptWord.getLang(), rowIndex);
            this.getModel().setValue("trans", intePromptWord.getTrans(), rowIndex);
            this.getModel().setValue("transcache", intePromptWord.getTranscache(), rowIndex);
            this.getModel().setValue("transtatus", intePromptWord.getTranstatus(), rowIndex);
        }
    }

    private List<IntePromptWord> queryPromptWords(String projectCodeParam, String itemKeyParam, String lang) {
        StringBuilder querySQL = new StringBuilder();
        querySQL.append(" SELECT fresid, fprojectnumber, flocaleid, ftranslation FROM t_int_promptwordtran_l ");
        // Placeholder order is resource id, project number and locale, matching the order of the
        // params list below.
        querySQL.append(" WHERE fresid = ? AND fprojectnumber = ? AND flocaleid = ?; ");
        List<String> params = Arrays.asList(itemKeyParam, projectCodeParam, lang);
        List<IntePromptWord> promptWordList = new ArrayList<>(10);
        // The callback adds into promptWordList directly, so the list is filled by the time
        // DB.query returns.
        DB.query(DBRoute.base, querySQL.toString(), params.toArray(new String[0]), (ResultSet rs) -> {
            while (rs.next()) {
                IntePromptWord word = new IntePromptWord();
                word.setItemkey(rs.getString("fresid"));
                word.setProjectcode(rs.getString("fprojectnumber"));
                word.setLang(rs.getString("flocaleid"));
                word.setTrans(rs.getString("ftranslation"));
                promptWordList.add(word);
            }
            return promptWordList;
        });
        for (IntePromptWord promptWord : promptWordList) {
            // A null or empty translation marks the row as untranslated; anything else marks it as
            // translated.
            String status = StringUtils.isEmpty(promptWord.getTrans()) ? TransStatusEnum.UN_TRANS.getDesc() :
                    TransStatusEnum.DONE_TRANS.getDesc();
            promptWord.setTranstatus(status);
            // Looks up the resource text for the same item key and project, with "无" as the
            // default text, then takes the entry for the row's language as transcache.
            LocaleString localeString =
                    ResManager.getLocaleString("无", promptWord.getItemkey(), promptWord.getProjectcode());
            String transCache = localeString.get(promptWord.getLang());
            promptWord.setTranscache(transCache);
        }

        return promptWordList;
    }


    /**
     * Row holder: the first four fields come from the table, transcache from ResManager and
     * transtatus from TransStatusEnum.
     */
    static class IntePromptWord {
        private String itemkey;
        private String projectcode;
        private String lang;

        private String trans;

        private String transcache;
        private String transtatus;

        public String getItemkey() {
            return itemkey;
        }

        public void setItemkey(String itemkey) {
            this.itemkey = itemkey;
        }

        public String getProjectcode() {
            return projectcode;
        }

        public void setProjectcode(String projectcode) {
            this.projectcode = projectcode;
        }

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public String getTrans() {
            return trans;
        }

        public void setTrans(String trans) {
            this.trans = trans;
        }

        public String getTranscache() {
            return transcache;
        }

        public void setTranscache(String transcache) {
            this.transcache = transcache;
        }

        public String getTranstatus() {
            return transtatus;
        }

        public void setTranstatus(String transtatus) {
            this.transtatus = transtatus;
        }
    }

    /**
     * Translation states whose descriptions are localized through MultiLangEnumBridge.
     */
    enum TransStatusEnum {
        UN_TRANS(new MultiLangEnumBridge("未翻译", "IntePromptWordCheckPlugin_10", BOS_INT_FORM_PLUGIN)),
        DONE_TRANS(new MultiLangEnumBridge("已翻译", "IntePromptWordCheckPlugin_11", BOS_INT_FORM_PLUGIN));
        private final MultiLangEnumBridge desc;

        TransStatusEnum(MultiLangEnumBridge desc) {
            this.desc = desc;
        }

        /**
         * Loads the localized text on every call rather than storing it.
         */
        public String getDesc() {
            return this.desc.loadKDString();
        }
    }
}
