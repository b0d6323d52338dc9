/*
 * Backs the modal form that adds or edits one enabled-language record, keyed by the language it
 * points to. Picking a language fills the record's number, abbreviation and names from the picked
 * object and from t_int_language. Clicking OK runs checks in order: duplicates, language licence,
 * the simplified-Chinese switches, a licence-expiry warning, then the standard/custom language
 * pairing. If the default login or default message-send language would move to this record, the
 * click is cancelled and the user is asked to confirm; the flags are kept in the page cache for
 * confirmCallBack, which saves everything in one transaction. A plain save can first trigger a
 * language-pack install, and every finished operation clears the language caches and asks the
 * parent view to refresh.
 */
package kd.bos.inte.formplugin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.cache.PromptWordCacheNew;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.Save;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDException;
import kd.bos.form.AbstractFormView;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.inte.formplugin.utils.LicenseUtils;
import kd.bos.inte.service.cache.InteCacheMrgNew;
import kd.bos.inte.service.install.LanguageInstallService;
import kd.bos.inte.service.install.model.InstallResult;
import kd.bos.inte.service.install.model.InstallStatusEnum;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.utils.LocalCacheUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;

public class EnabledLanguageFormPlugin extends AbstractBillPlugIn {

    private static final Log logger = LogFactory.getLog(EnabledLanguageFormPlugin.class);

    /**
     * One install service per plugin instance, used only by installLanguage before a save.
     */
    private LanguageInstallService languageInstallService = new LanguageInstallService();

    private static final String BTNOK = "btnok";

    private static final String ISDEFAULT = "isdefault";

    private static final String ISDEFAULTSEND = "isdefaultsend";

    private static final String ENABLED_LANG = "enabledlang";

    private static final String ENABLED_MULTI_LANG = "enabledmultilang";

    private static final String LANGUAGE = "language";

    private static final String NUMBER = "number";

    private static final String NAME = "name";

    private static final String ID = "id";

    private static final String ABBRCODE = "abbrcode";

    private static final String LANGUAGENAME = "languagename";

    private static final String LANGABBRCODE = "langabbrcode";

    private static final String INTE_ENABLEDLANGUAGE = "inte_enabledlanguage";

    private static final String INTE_LANGUAGE_RELATION = "inte_language_relation";

    private static final String INTE_LANGUAGE = "inte_language";

    private static final String EXP_DATE = "expdate";

    private static final String CUSTOMLAN = "customlan";

    private static final String STANDARDLAN = "standardlan";

    /**
     * Callback id that links the confirm dialog opened in beforeClick to the branch in
     * confirmCallBack that does the save.
     */
    private static final String SAVE_CALLBACK = "save_callback";

    private static final String IS_STANDARD = "isstandard";

    private static final Boolean TRUE = Boolean.TRUE;

    private static final Boolean FALSE = Boolean.FALSE;

    private static final String BOS_INT_FORMPLUGIN = "bos-int-formplugin";

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        e.getFormShowParameter().getOpenStyle().setShowType(ShowType.Modal);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Both OK buttons are routed to beforeClick and go through the same checks.
        this.addClickListeners(new String[]{BTNOK, "btnok1"});
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        // Closing never prompts about unsaved changes, including after a confirmed save closes the
        // form.
        e.setCheckDataChange(false);
    }

    @Override
    public void beforeBindData(EventObject e){
        super.beforeBindData(e);
        // Both flags are read before the status test so that edit mode can lock whichever switch
        // is already on.
        Boolean isDefault = (Boolean) this.getModel().getValue(ISDEFAULT);
        Boolean isDefaultSend = (Boolean) this.getModel().getValue(ISDEFAULTSEND);
        if (((AbstractFormView)this.getView()).getStatus().equals(OperationStatus.EDIT) || ((AbstractFormView)this.getView()).getStatus().equals(OperationStatus.VIEW)) {
            Object pkVal = this.getModel().getDataEntity().getPkValue();
            // In edit and view the record's primary key equals the language's primary key
            // (checkIdAndNumber sets it that way on add), so setting it on the language field
            // points the picker at the language the record was created from.
            this.getModel().setValue(LANGUAGE, pkVal);
            // A record that is already the default cannot switch it off here; the default can only
            // move by turning it on for another language.
            if (isDefault && ((AbstractFormView)this.getView()).getStatus().equals(OperationStatus.EDIT)){
                this.getView().setEnable(FALSE, new String[]{ISDEFAULT});
            }
            if(isDefaultSend && ((AbstractFormView)this.getView()).getStatus().equals(OperationStatus.EDIT)){
                this.getView().setEnable(FALSE, new String[]{ISDEFAULTSEND});
            }
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String propName = e.getProperty().getName();
        if (LANGUAGE.equals(propName)) {
            DynamicObject language = (DynamicObject) this.getModel().getValue(LANGUAGE);
            Map<String, String> langInfo = new HashMap<>();
            // Clearing the picker wipes the filled fields only while adding; an existing record
            // keeps its values.
            if (language == null){
                if (((AbstractFormView)this.getView()).getStatus().equals(OperationStatus.ADDNEW)){
                    this.getModel().setValue(NUMBER, null);
                    this.getModel().setValue(ABBRCODE, null);
                    this.getModel().setValue(NAME, null);
                    this.getModel().setValue(LANGUAGENAME, null);
                    this.getModel().setValue(LANGABBRCODE, null);
                }
                return;
            }
            // Name and abbreviation come from the language table by primary key; if several rows
            // match, the last one read wins, and if none match both stay null.
            DB.query(DBRoute.base, "select fname,fabbrcode from t_int_language where fid = ?", new Object[]{language.getPkValue()},
                    rs -> {
                        while(rs.next()) {
                            langInfo.put(NAME, rs.getString("fname"));
                            langInfo.put(ABBRCODE, rs.getString("fabbrcode"));
                        }
                        return null;
                    });
            String langName = langInfo.get(NAME);
            String langAbbrcode = langInfo.get(ABBRCODE);
            // Number, abbreviation and the record's own name are copied only when adding, so an
            // existing record keeps its identity, while the two display fields are refreshed in
            // every mode.
            if (((AbstractFormView)this.getView()).getStatus().equals(OperationStatus.ADDNEW)){
                this.getModel().setValue(NUMBER, language.getString(NUMBER));
                this.getModel().setValue(ABBRCODE, language.getString(ABBRCODE));
                this.getModel().setValue(NAME, langName);
            }
            this.getModel().setValue(LANGUAGENAME, langName);
            this.getModel().setValue(LANGABBRCODE, langAbbrcode);
        } else if (ISDEFAULT.equals(propName)) {
            // Making a language the default login language forces it to be enabled; switching the
            // default off leaves enabledlang unchanged.
            if ((Boolean) getModel().getValue(ISDEFAULT)){
                getModel().setValue(ENABLED_LANG, TRUE);
            }
        } else if (ENABLED_LANG.equals(propName)) {
            // An enabled language always gets multi-language fields turned on as well, so the
            // simplified-Chinese check in beforeClick is usually already met.
            if ((Boolean) getModel().getValue(ENABLED_LANG)){
                getModel().setValue(ENABLED_MULTI_LANG, TRUE);
            }
        } else if (ISDEFAULTSEND.equals(propName)){
            // The default message-send language must also be enabled, in the same way as the
            // default login language.
            if ((Boolean) getModel().getValue(ISDEFAULTSEND)){
                getModel().setValue(ENABLED_LANG, TRUE);
            }
        }
    }

    /**
     * 单据界面按钮点击前处理事件
     * @param evt 点击事件
     */
    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        // Checks run from cheapest to most specific, and each failing check cancels the click
        // after showing its own message.
        if (BTNOK.equals(key) || "btnok1".equals(key)) {
            if (!this.checkIdAndNumber()) {
                evt.setCancel(true);
                return;
            }
            if (!this.checkSystemlang()) {
                String langName = (String) this.getModel().getValue("name");
                this.getView().showTipNotification(String.format(ResManager.loadKDString("启用%s语种失败，请检查语言包许可。", "EnabledLanguageFormPlugin_12", BOS_INT_FORMPLUGIN), langName), 5000);
                evt.setCancel(true);
                return;
            }
            if (!this.checkZhCnLang()) {
                evt.setCancel(true);
                return;
            }
            // The expiry result only warns on the parent view and never cancels; -1 means no
            // warning is needed.
            int exprie = this.isExpireInOneMonth();
            if (exprie != -1) {
                // Zero means the licence ends today, and any other value is the number of days
                // left, from 1 to 30.
                if (exprie == 0) {
                    this.getView().getParentView().showTipNotification(String.format(ResManager.loadKDString("您的%s语言许可今天到期，请及时续费。", "EnabledLanguageFormPlugin_1", BOS_INT_FORMPLUGIN), this.getModel().getValue("number")), 5000);
                } else {
                    this.getView().getParentView().showTipNotification(String.format(ResManager.loadKDString("%1$s语言许可还有%2$s天到期，请及时续费。", "EnabledLanguageFormPlugin_2", BOS_INT_FORMPLUGIN), this.getModel().getValue("number"), exprie), 5000);
                }
            }

            DynamicObject languageDyObj = (DynamicObject) getModel().getValue(LANGUAGE);
            // Refuses a standard language when its paired custom language is already enabled.
            if (!this.checkStandardLan(languageDyObj)){
                evt.setCancel(true);
                return;
            }

            boolean isDefaultChange = this.checkIsDefaultChange();
            boolean isDefaultSendChange = this.checkIsDefaultSendChange();

            // Moving either default needs confirmation, so the button's own operation is cancelled
            // and the save happens later in confirmCallBack; when neither default moves, the click
            // continues to the normal save.
            if (isDefaultChange || isDefaultSendChange) {
                //取消保存
                evt.setCancel(true);
                IPageCache pageCache = this.getPageCache();
                // Stored as strings in the page cache because the confirm result comes back in a
                // later request, where the model no longer shows which default changed.
                pageCache.put("isdefault", String.valueOf(isDefaultChange));
                pageCache.put("isdefaultsend", String.valueOf(isDefaultSendChange));
                String msg;
                // The second branch means only the send default moved, because at least one flag
                // is known to be true at this point.
                if (isDefaultChange && !isDefaultSendChange) {
                    msg = ResManager.loadKDString("“默认登录语言”将切换为%s，确定切换？", "EnabledLanguageFormPlugin_7", BOS_INT_FORMPLUGIN, languageDyObj.getString(NAME));
                } else if (!isDefaultChange) {
                    msg = ResManager.loadKDString("“默认消息发送语言”将切换为%s，确定切换？", "EnabledLanguageFormPlugin_8", BOS_INT_FORMPLUGIN, languageDyObj.getString(NAME));
                } else {
                    msg = ResManager.loadKDString("“默认登录语言”、“默认消息发送语言”将切换为%s，确定切换？", "EnabledLanguageFormPlugin_10", BOS_INT_FORMPLUGIN, languageDyObj.getString(NAME));
                }
                this.getView().showConfirm(msg, MessageBoxOptions.OKCancel, new ConfirmCallBackListener(SAVE_CALLBACK));
            }
        }
    }

    /**
     * Standard languages only: it looks up the custom language paired with this standard number in
     * the relation table, then checks whether that custom language is already enabled. If standard
     * X is paired with custom Y and Y is enabled, the message reads "Y nameY" and "X nameX", and
     * the method returns false. A missing pairing or a custom language that is not enabled returns
     * true.
     */
    private boolean checkStandardLan(DynamicObject languageDyObj){
        boolean isStandard = languageDyObj.getBoolean(IS_STANDARD);
        if (isStandard){
            String standardLanNumber = languageDyObj.getString(NUMBER);
            DynamicObject customLanRelation = QueryServiceHelper.queryOne(INTE_LANGUAGE_RELATION, CUSTOMLAN, new QFilter(STANDARDLAN, "=", standardLanNumber).toArray());
            if (customLanRelation == null) {
                return true;
            }
            String customLanNumber = customLanRelation.getString(CUSTOMLAN);
            DynamicObject customLanDyObj = QueryServiceHelper.queryOne(INTE_ENABLEDLANGUAGE, "id,name", new QFilter(NUMBER, "=", customLanNumber).toArray());
            if (customLanDyObj == null){
                return true;
            }
            // Loads the base language using the enabled record's id, which works because enabled
            // records share their primary key with their language.
            DynamicObject customLanDy = BusinessDataServiceHelper.loadSingleFromCache(customLanDyObj.getLong(ID), INTE_LANGUAGE);
            String customLan = customLanNumber + " " + customLanDy.getString(NAME);
            String standardLan = standardLanNumber + " " + languageDyObj.getString(NAME);
            this.getView().showTipNotification(ResManager.loadKDString("已存在语言种类%1$s，请勿添加语言种类%2$s。", "EnabledLanguageFormPlugin_11", BOS_INT_FORMPLUGIN, customLan, standardLan));
            return false;
        }
        return true;
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // Only a Yes on this form's own save prompt is handled; Cancel leaves the form open and
        // unsaved.
        if (SAVE_CALLBACK.equals(messageBoxClosedEvent.getCallBackId()) && messageBoxClosedEvent.getResult().equals(MessageBoxResult.Yes)){
            IPageCache pageCache = this.getPageCache();
            boolean isDefaultChange = Boolean.parseBoolean(pageCache.get("isdefault"));
            boolean isDefaultSendChange = Boolean.parseBoolean(pageCache.get("isdefaultsend"));
            // Any exception rethrown by the transactional save stops here, before the success
            // message and the close.
            this.saveEnabledLanguage(isDefaultChange, isDefaultSendChange);
            this.getView().getParentView().showSuccessNotification(ResManager.loadKDString("保存成功。", "EnabledLanguageFormPlugin_4", BOS_INT_FORMPLUGIN), 2000);
            this.getView().getParentView().updateView();
            // Only a change of login language asks the parent to refresh, because the send
            // language does not affect the current page.
            if (isDefaultChange){
                ConfirmCallBackListener callBackListener = new ConfirmCallBackListener("refresh", new EnabledLanguageListPlugin());
                String msg = ResManager.loadKDString("操作成功。设置将在页面刷新后生效，是否确定刷新？", "EnabledLanguageFormPlugin_5", BOS_INT_FORMPLUGIN);
                this.getView().getParentView().showConfirm(msg, MessageBoxOptions.YesNo, callBackListener);
            }
            this.getView().close();
        }
    }

    /**
     * Runs only when isGalaxyPublicCould returns true and the record is being saved as enabled. A
     * language whose pack is still installing is saved as disabled. A standard, non-zh_CN language
     * with no successful install starts one. An install failure cancels the save.
     */
    private void installLanguage(BeforeDoOperationEventArgs args) {
        if (!languageInstallService.isGalaxyPublicCould()) {
            return;
        }

        Boolean enabledLang = (Boolean) getModel().getValue(ENABLED_LANG);
        if (!enabledLang) {
            return;
        }
        Object installStatus = getModel().getValue("installstatus");
        // While an install is running, the record is saved disabled so that a language with no
        // pack cannot be switched on yet.
        if (InstallStatusEnum.INSTALLING.getValue().equals(installStatus)) {
            getModel().setValue(ENABLED_LANG, false);
            IFormView parentView = getView().getParentViewNoPlugin();
            if (parentView != null) {
                parentView.showTipNotification(ResManager.loadKDString("语言包安装中，请稍后查看。", "EnabledLanguageFormPlugin_15",
                        BOS_INT_FORMPLUGIN));
            }
        }
        // The stored status is compared through getValue here, while install results below are
        // compared through getCode.
        if (!InstallStatusEnum.SUCCESS.getValue().equals(installStatus) && !InstallStatusEnum.INSTALLING.getValue().equals(installStatus)) {
            DynamicObject language = (DynamicObject) getModel().getValue(LANGUAGE);
            if (language == null || StringUtils.isBlank(language.getString(NUMBER))) {
                return;
            }
            if (!language.getBoolean(IS_STANDARD)) {
                return;
            }
            String langNumber = language.getString(NUMBER);
            if ("zh_CN".equals(langNumber)) {
                return;
            }
            try {
                // 安装标准语种的语言包，安装中则暂不启用
                List<InstallResult> installResults = languageInstallService.install(langNumber);
                // Only the result for this language matters; if it is still installing,
                // enabledlang is turned off so the save does not enable an unfinished pack.
                for (InstallResult installResult : installResults) {
                    boolean matchLang = langNumber.equals(installResult.getLang());
                    boolean installing = InstallStatusEnum.INSTALLING.getCode().equals(installResult.getStatus());
                    if (matchLang && installing) {
                        getModel().setValue(ENABLED_LANG, false);
                    }
                }
            } catch (Exception e) {
                String msgFormat = ResManager.loadKDString("安装语言包失败，%s。", "EnabledLanguageFormPlugin_14", BOS_INT_FORMPLUGIN);
                getView().showErrorNotification(String.format(msgFormat, e.getMessage()));
                // Cancelling the save keeps an enabled record from being stored when its pack
                // could not be installed.
                args.setCancel(true);
                return;
            }
            // Reached after a started install, even when the language was kept enabled because it
            // finished at once.
            IFormView parentView = getView().getParentViewNoPlugin();
            if (parentView != null) {
                parentView.showTipNotification(ResManager.loadKDString("正在安装语言包，预计10分钟完成，请稍后查看。", "EnabledLanguageFormPlugin_13",
                        BOS_INT_FORMPLUGIN));
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // Only the Save operation can start an install; other operations go straight through.
        if (args.getSource() instanceof Save) {
            installLanguage(args);
        }
    }

    /**
     * 界面操作后处理事件
     * @param afterDoOperationEventArgs 操作后事件
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        // Caches are dropped after every operation; the parent is offered a refresh only when it
        // succeeded.
        InteCacheMrgNew inteCacheMrgNew = new InteCacheMrgNew();
        inteCacheMrgNew.clearEnabledLangCache();
        // The local cache entry is scoped per account by prefixing the account id to the fixed
        // suffix.
        LocalCacheUtils.remove(RequestContext.get().getAccountId() + "alllangues");
        PromptWordCacheNew.removeAccountDefaultLang();
        if (!afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            return;
        }

        ConfirmCallBackListener callBackListener = new ConfirmCallBackListener("refresh", new EnabledLanguageListPlugin());
        String msg = ResManager.loadKDString("操作成功。设置将在页面刷新后生效，是否确定刷新？", "EnabledLanguageFormPlugin_5", BOS_INT_FORMPLUGIN);
        this.getView().getParentView().showConfirm(msg, MessageBoxOptions.YesNo, callBackListener);
    }

    private void saveEnabledLanguage(boolean isDefaultChange, boolean isDefaultSendChange) {
        // A new transaction, so resetting the old defaults and saving this record commit or roll
        // back together.
        try (TXHandle h = TX.beginNew()) {
            try {
                // Old defaults are reset before this record is saved. If the order were reversed,
                // the load filtered on isdefault = 1 would also find this record and switch it
                // back off.
                if (isDefaultChange) {
                    //处理原数据，默认登录语言改为否
                    DynamicObject[] dyList = BusinessDataServiceHelper.load(INTE_ENABLEDLANGUAGE, "id,isdefault", new QFilter(ISDEFAULT, "=", "1").toArray());
                    for (DynamicObject dy : dyList) {
                        dy.set(ISDEFAULT, FALSE);
                    }
                    checkSaved(SaveServiceHelper.saveOperate(INTE_ENABLEDLANGUAGE, dyList, null));
                }

                if (isDefaultSendChange) {
                    //处理原数据，默认消息发送语言改为否
                    DynamicObject[] dyList = BusinessDataServiceHelper.load(INTE_ENABLEDLANGUAGE, "id,isdefaultsend", new QFilter(ISDEFAULTSEND, "=", "1").toArray());
                    for (DynamicObject dy : dyList) {
                        dy.set(ISDEFAULTSEND, FALSE);
                    }
                    checkSaved(SaveServiceHelper.saveOperate(INTE_ENABLEDLANGUAGE, dyList, null));
                }

                // Saves the form's current data entity, which still has its default switches on,
                // so it ends up as the only default.
                checkSaved(SaveServiceHelper.saveOperate(INTE_ENABLEDLANGUAGE, new DynamicObject[]{this.getModel().getDataEntity()}, null));

                //清除缓存
                InteCacheMrgNew inteCacheMrgNew = new InteCacheMrgNew();
                inteCacheMrgNew.clearEnabledLangCache();
                LocalCacheUtils.remove(RequestContext.get().getAccountId() + "alllangues");
                if (isDefaultChange) {
                    PromptWordCacheNew.removeAccountDefaultLang();
                }
            } catch (Exception e) {
                //发生错误进行回滚
                h.markRollback();
                logger.error(String.format("save  inte_enabledlanguage list failed, e: %s", e));
                // The rollback is marked before the exception is rethrown, and try-with-resources
                // closes the handle so that nothing partial is committed.
                throw e;
            }
        }
    }

    // A save that fails comes back as an unsuccessful result, which is turned into an exception
    // so that the transaction above rolls back.
    private static void checkSaved(OperationResult result) {
        if (!result.isSuccess()) {
            throw new KDException(result.getMessage(), null);
        }
    }

    /**
     * On add, the record's id is set to the language's primary key before the duplicate query.
     * Both filters must match, so a duplicate is an enabled record with the same id and number.
     * Edit and view always pass; with no language picked, nothing passes.
     */
    private boolean checkIdAndNumber(){
        DynamicObject language = (DynamicObject)this.getModel().getValue(LANGUAGE);
        if (language == null) {
            this.getView().showTipNotification(ResManager.loadKDString("请选择语言。", "EnabledLanguageFormPlugin_16", BOS_INT_FORMPLUGIN));
            return false;
        }
        if (((AbstractFormView)this.getView()).getStatus().equals(OperationStatus.ADDNEW)) {
            this.getModel().getDataEntity().set(ID, language.getPkValue());
            QFilter idFilter = new QFilter(ID, "=", language.getPkValue());
            QFilter numberfilter = new QFilter(NUMBER, "=", language.get(NUMBER));
            DynamicObjectCollection enabledLangArray = QueryServiceHelper.query(INTE_ENABLEDLANGUAGE, ID, new QFilter[]{idFilter,numberfilter});
            if (enabledLangArray.size() != 0) {
                this.getView().showTipNotification(ResManager.loadKDString("该语种已存在，请勿重复添加。", "EnabledLanguageFormPlugin_6", BOS_INT_FORMPLUGIN));
                return false;
            }
        }
        return true;
    }

    /**
     * 校验启用语言是否需要控制，如果非搭载系统语言许可，则无需控制，如果不是，则需要检验是否有语言License包
     * @return boolean
     */
    private boolean checkSystemlang(){
        Boolean enabledLang = (Boolean) this.getModel().getValue(ENABLED_LANG);
        // A language being saved as disabled needs no licence.
        if (!enabledLang) {
            return true;
        }
        String number = (String) this.getModel().getValue(NUMBER);
        // Only licence-controlled languages need a licence; all others pass.
        if (LicenseUtils.isLicenseControlLang(number)) {
            return LicenseUtils.checkHasLicense(number);
        }
        return true;
    }


    /**
     * Returns the number of whole calendar days until the product licence ends, when that is 0 to
     * 30, and -1 otherwise. Expired, far-off, missing or unparsable dates all give -1. For
     * example, today 2023-12-20 with an expiry of 2024-01-05 gives 16.
     */
    private int isExpireInOneMonth(){
        String number = (String) this.getModel().getValue(NUMBER);
        if (LicenseUtils.isLicenseControlLang(number)) {
            Map<String, String> productInfo = LicenseServiceHelper.getProductInfo();
            String expDateStr = productInfo.get(EXP_DATE);
            if (StringUtils.isNotEmpty(expDateStr)) {
                // The licence date is expected as yyyy-MM-dd; on a parse failure the error is
                // logged and date stays null.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = sdf.parse(expDateStr);
                } catch (ParseException e) {
                    logger.error("date parse failed:" + e);
                }
                if (date != null){
                    int diffDays = differentDays(new Date(System.currentTimeMillis()), date);
                    if ((diffDays >= 0) && (diffDays <= 30)){
                        return diffDays;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Counts calendar days from date1 to date2 and ignores the time of day. It takes the
     * difference of day-of-year, then adds the days of each whole year between them. Example:
     * 2023-12-30 (day 364) to 2024-01-02 (day 2) gives 365 + (2 - 364) = 3.
     */
    public static int differentDays(Date date1, Date date2){
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int day1= cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);

        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        if(year1 != year2)   //不同一年
        {
            int timeDistance = 0 ;
            for(int i = year1 ; i < year2 ; i ++)
            {
                // Gregorian leap-year rule: divisible by 4 but not by 100, or divisible by 400.
                if(i%4==0 && i%100!=0 || i%400==0)    //闰年
                {
                    timeDistance += 366;
                }
                else    //不是闰年
                {
                    timeDistance += 365;
                }
            }
            //date2 早于 date1 所在年份时按负数累计
            for(int i = year2 ; i < year1 ; i ++)
            {
                if(i%4==0 && i%100!=0 || i%400==0)
                {
                    timeDistance -= 366;
                }
                else
                {
                    timeDistance -= 365;
                }
            }

            return timeDistance + (day2-day1) ;
        }
        else    //同年
        {
            return day2-day1;
        }
    }

    //判断“是否默认登录”字段是否发生变化
    private boolean checkIsDefaultChange(){
        Boolean isDefault = (Boolean) this.getModel().getValue(ISDEFAULT);
        if (isDefault) {
            if (((AbstractFormView)this.getView()).getStatus().equals(OperationStatus.ADDNEW)) {
                return true;
            } else if ( ((AbstractFormView)this.getView()).getStatus().equals(OperationStatus.EDIT) ) {
                Long pkValue = (Long) this.getModel().getDataEntity().getPkValue();
                DynamicObjectCollection dyList = QueryServiceHelper.query(INTE_ENABLEDLANGUAGE, ID, new QFilter[]{new QFilter(ISDEFAULT, "=", "1")});
                for (DynamicObject dy : dyList) {
                    if (pkValue.equals(dy.get(ID))){
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    //判断“是否默认消息发送语言”字段是否发生变化
    private boolean checkIsDefaultSendChange(){
        Boolean isDefaultSend = (Boolean) this.getModel().getValue(ISDEFAULTSEND);
        if (isDefaultSend) {
            if (((AbstractFormView)this.getView()).getStatus().equals(OperationStatus.ADDNEW)) {
                return true;
            } else if ( ((AbstractFormView)this.getView()).getStatus().equals(OperationStatus.EDIT) ) {
                Long pkValue = (Long) this.getModel().getDataEntity().getPkValue();
                DynamicObjectCollection dyList = QueryServiceHelper.query(INTE_ENABLEDLANGUAGE, ID, new QFilter(ISDEFAULTSEND, "=", "1").toArray());
                for (DynamicObject dy : dyList) {
                    if (pkValue.equals(dy.get(ID))) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Simplified Chinese, identified by the abbreviation ZH, must keep both the language switch
     * and the multi-language-field switch on; every other language passes.
     */
    private boolean checkZhCnLang(){
        String abbrcode = (String) this.getModel().getValue(ABBRCODE);
        if("ZH".equals(abbrcode)){
            Boolean enabledLang = (Boolean) this.getModel().getValue(ENABLED_LANG);
            Boolean enabledMultiLang = (Boolean) this.getModel().getValue(ENABLED_MULTI_LANG);
            if (!enabledLang || !enabledMultiLang){
                this.getView().showTipNotification(ResManager.loadKDString("简体中文语言必须开启“启用语言”和“启用多语言字段”开关。", "EnabledLanguageFormPlugin_9", BOS_INT_FORMPLUGIN));
                return false;
            }
        }
        return true;
    }

}
