/*
 * Backs the list of enabled languages by swapping in a data provider that runs the install
 * service's queryAndUpdate on every page fetch. The provider also overlays each row's name,
 * abbreviation and standard flag from t_int_language and fills a license status column. Before the
 * delete button proceeds, three queries over the selected ids cancel the click if the selection
 * holds the default language, the default message-send language or zh_CN. After a delete, several
 * language caches are cleared. On success a confirm box with callback id "refresh" is shown, and
 * confirmCallBack answers a Yes by navigating the client to the application's context path.
 */
package kd.bos.inte.formplugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.cache.PromptWordCacheNew;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.Delete;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.ListVisible;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.inte.formplugin.utils.LicenseUtils;
import kd.bos.inte.service.cache.InteCacheMrgNew;
import kd.bos.inte.service.install.LanguageInstallService;
import kd.bos.list.IListColumn;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.login.utils.LocalCacheUtils;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class EnabledLanguageListPlugin extends AbstractListPlugin {

    private static final String BTN_DELETE = "btn_delete";

    private static final String INTE_ENABLEDLANGUAGE = "inte_enabledlanguage";

    private static final String ID = "id";

    private static final String ISDEFAULT = "isdefault";

    private static final String ISDEFAULTSEND = "isdefaultsend";

    private static final String ZH_CN = "zh_CN";

    private static final String LICENSE_STATUS = "licensestatus";

    private static final String IS_STANDARD = "isstandard";

    private static final String NUMBER = "number";

    private static final Boolean TRUE = Boolean.TRUE;

    /**
     * A single static instance is shared by all plugin instances and by the static nested
     * provider, which has no outer instance to reach it through.
     */
    private static LanguageInstallService languageInstallService = new LanguageInstallService();

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // Installing the provider here routes every page load and paging request of this list
        // through EnabledLanguageProvider.getData.
        args.setListDataProvider(new EnabledLanguageProvider());
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        switch (evt.getItemKey()) {
            case BTN_DELETE: {
                // The primary keys of all selected rows feed an "in" filter in each of the three
                // checks below, so one query per check covers the whole selection.
                ListSelectedRowCollection selectedRowCollection = getSelectedRows();
                List<Object> pkList = new ArrayList<>();
                selectedRowCollection.forEach(item -> pkList.add(item.getPrimaryKeyValue()));
                // If any selected row has isdefault true, the query returns at least one id, and
                // cancelling the event stops the delete before it starts.
                DynamicObjectCollection dyArr = QueryServiceHelper.query(INTE_ENABLEDLANGUAGE, ID, new QFilter[] {
                    new QFilter(ID, "in", pkList), new QFilter(ISDEFAULT, "=", TRUE)});
                if (dyArr.size() > 0) {
                    getView().showTipNotification(
                        ResManager.loadKDString("不能删除默认语言，请修改。", "EnabledLanguageListPlugin_0",
                            "bos-int-formplugin", new Object[0]));
                    evt.setCancel(true);
                    return;
                }
                // 默认消息发送语言
                dyArr = QueryServiceHelper.query(INTE_ENABLEDLANGUAGE, ID, new QFilter[] {
                    new QFilter(ID, "in", pkList), new QFilter(ISDEFAULTSEND, "=", TRUE)});
                if (dyArr.size() > 0) {
                    getView().showTipNotification(
                        ResManager.loadKDString("不能删除默认消息发送语言，请修改。", "EnabledLanguageListPlugin_5",
                            "bos-int-formplugin", new Object[0]));
                    evt.setCancel(true);
                    return;
                }
                // The third check matches on the language number, so a selection containing the
                // simplified Chinese row is refused even when it is neither default.
                dyArr = QueryServiceHelper.query(INTE_ENABLEDLANGUAGE, ID,
                    new QFilter[] {new QFilter(ID, "in", pkList), new QFilter("NUMBER", "=", ZH_CN)});
                if (dyArr.size() > 0) {
                    getView().showTipNotification(
                        ResManager.loadKDString("简体中文语言不可删除，请重新选择。", "EnabledLanguageListPlugin_1",
                            "bos-int-formplugin", new Object[0]));
                    evt.setCancel(true);
                    return;
                }
                // Only when all three queries come back empty does the click fall through to the
                // normal delete.
                break;
            }
            default:
                break;
        }
    }

    static class EnabledLanguageProvider extends ListDataProvider {
        @Override
        public DynamicObjectCollection getData(int start, int limit) {
            // 未指定排序时按id倒序
            if (getOrderByExpr() == null) {
                // The id-descending order applies only when the list has no order expression, so a
                // sort the user picked is kept.
                setOrderByExpr(ID + " DESC");
            }
            // Because this runs before super.getData, the install service is queried and updated
            // on every page fetch, not once per form.
            languageInstallService.queryAndUpdate();

            DynamicObjectCollection collection = super.getData(start, limit);
            // 动态添加列
            if (!collection.isEmpty()) {
                // The two extra properties are added to the row type taken from the first row, so
                // every row in the page can hold them; an empty page adds nothing, and the loops
                // below then do nothing either.
                DynamicObjectType rowType = collection.get(0).getDynamicObjectType();
                rowType.addProperty(new DynamicSimpleProperty(LICENSE_STATUS, String.class, ""));
                rowType.addProperty(new DynamicSimpleProperty(IS_STANDARD, String.class, ""));
            }
            // 用语言表的名称和简码覆盖
            Map<Long, Map<String, Object>> langMap = new HashMap<>();
            // One query reads the whole language table into a map keyed by fid, so the overlay
            // below costs one database round trip per page instead of one per row.
            DB.query(DBRoute.base, "select fid,fname,fnumber,fabbrcode,fisstandard from t_int_language", null, rs -> {
                while (rs.next()) {
                    Map<String, Object> langFields = new HashMap<>();
                    Long fid = rs.getLong("fid");
                    langFields.put("fid", fid);
                    langFields.put("fname", rs.getString("fname"));
                    langFields.put("fabbrcode", rs.getString("fabbrcode"));
                    langFields.put("fisstandard", rs.getString("fisstandard"));
                    langMap.put(fid, langFields);
                }
                return null;
            });
            // Rows whose id has no entry in the map keep their provider values. For matched rows,
            // name and abbrcode are replaced only when the table value is non-empty, while
            // isstandard is copied even when it is null.
            for (DynamicObject lang : collection) {
                Long langId = lang.getLong(ID);
                Map<String, Object> langInfo = langMap.get(langId);
                if (langInfo != null) {
                    String fname = (String)langInfo.get("fname");
                    String fabbrcode = (String)langInfo.get("fabbrcode");
                    if (StringUtils.isNotEmpty(fname)) {
                        lang.set("name", fname);
                    }
                    if (StringUtils.isNotEmpty(fabbrcode)) {
                        lang.set("abbrcode", fabbrcode);
                    }
                    lang.set(IS_STANDARD, langInfo.get("fisstandard"));
                }
            }

            // 设置授权情况
            for (DynamicObject lang : collection) {
                // A license-controlled language shows "生效" when a license is found and "无许可" when
                // not. Every other number, zh_CN included when it is not under license control,
                // shows "-".
                String number = lang.getString(NUMBER);
                if (LicenseUtils.isLicenseControlLang(number)) {
                    boolean hasLic = LicenseUtils.checkHasLicense(number);
                    if (hasLic) {
                        lang.set(LICENSE_STATUS,
                            ResManager.loadKDString("生效", "EnabledLanguageListPlugin_3", "bos-int-formplugin",
                                new Object[0]));
                    } else {
                        lang.set(LICENSE_STATUS,
                            ResManager.loadKDString("无许可", "EnabledLanguageListPlugin_4", "bos-int-formplugin",
                                new Object[0]));
                    }
                } else if (number.equals(ZH_CN)) {
                    lang.set(LICENSE_STATUS, "-");
                } else {
                    lang.set(LICENSE_STATUS, "-");
                }
            }
            return collection;
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        // Only the "delete" operation key raised by a Delete source gets handling here; any other
        // operation skips even the super call.
        if ("delete".equals(afterDoOperationEventArgs.getOperateKey())
            && afterDoOperationEventArgs.getSource() instanceof Delete) {
            super.afterDoOperation(afterDoOperationEventArgs);

            // 清理服务端本地缓存，刷新页面后，生效
            InteCacheMrgNew inteCacheMrgNew = new InteCacheMrgNew();
            // The caches are cleared before the result is checked, so they are dropped even when
            // the delete failed. The local cache key is the current account id followed by
            // "alllangues".
            inteCacheMrgNew.clearEnabledLangCache();
            LocalCacheUtils.remove(RequestContext.get().getAccountId() + "alllangues");
            PromptWordCacheNew.removeAccountDefaultLang();

            // The confirm box appears only for a successful delete; its "refresh" callback id is
            // what confirmCallBack matches before acting.
            if (afterDoOperationEventArgs.getOperationResult().isSuccess()) {
                ConfirmCallBackListener callBackListener = new ConfirmCallBackListener("refresh", this);
                String msg = ResManager.loadKDString("操作成功。设置将在页面刷新后生效，是否确定刷新？", "EnabledLanguageListPlugin_2",
                    "bos-int-formplugin", new Object[0]);
                getView().showConfirm(msg, MessageBoxOptions.YesNo, callBackListener);
            }
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // A No answer returns at once, and an answer to any box other than "refresh" is ignored by
        // the next check.
        if (MessageBoxResult.No == messageBoxClosedEvent.getResult()) {
            return;
        }
        if (!"refresh".equals(messageBoxClosedEvent.getCallBackId())) {
            return;
        }
        // The openUrl action with the client's full context path and openStyle "0" sends the
        // browser to the application root, so the page is rebuilt with the caches cleared above.
        IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
        Map<String, String> urlParams = new HashMap<>(2);
        RequestContext context = RequestContext.get();
        urlParams.put("url", context.getClientFullContextPath());
        urlParams.put("openStyle", "0");
        proxy.addAction("openUrl", urlParams);
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
    }

    /**
     * 非公有云环境下隐藏安装状态列。
     */
    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args){
        List<IListColumn> listColumns = args.getListColumns();
        // 公有云环境保留安装状态列
        if (languageInstallService.isGalaxyPublicCould())
            return;

        for(IListColumn listColumn : listColumns){
            // Elsewhere only the first column whose field key is installstatus is hidden, and the
            // loop stops there.
            if("installstatus".equals(listColumn.getListFieldKey())){
                listColumn.setVisible(ListVisible.NOT.getVisible());
                return;
            }
        }
    }
}
