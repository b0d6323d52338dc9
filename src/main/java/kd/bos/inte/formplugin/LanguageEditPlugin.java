/*
 * Keeps the language list at a single default language when a language record is saved. Before
 * save, the stored default is looked up. If the edited record is that default and was unchecked,
 * the check is restored and the save is cancelled. If another language is default and this one is
 * checked, the save is cancelled and a Yes/No confirm is shown instead. The answer arrives in
 * confirmCallBack, which adjusts one of the two records in a transaction and runs save again.
 * After a successful save, the model's changed flag is cleared.
 */
package kd.bos.inte.formplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * @description: 语种编辑
 */
public class LanguageEditPlugin extends AbstractFormPlugin {

    private static final String ISDEFAULT = "isdefault";
    private static final String ID = "id";
    private static final String SAVE = "save";
    private static final String FORMID = "inte_language";
    private static final String SAVECALLBACK = "saveCallBack";
    private static final String BOS_INT_FORMPLUGIN = "bos-int-formplugin";

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        if (!(args.getSource() instanceof FormOperate)) {
            return;
        }
        FormOperate formOperate = (FormOperate) args.getSource();
        String opKey = formOperate.getOperateKey();
        switch (opKey) {
            case SAVE:
                Long pkValue = (Long) this.getModel().getDataEntity().getPkValue();
                QFilter[] qFilters = {new QFilter(ISDEFAULT, "=", Boolean.TRUE)};
                // Only the first returned row is compared, so the check assumes at most one stored
                // default. If no default exists at all, the save proceeds without any check.
                DynamicObjectCollection defaultLangs = QueryServiceHelper.query(FORMID, "id,isdefault", qFilters);
                if (defaultLangs != null && defaultLangs.size() > 0) {
                    // The edited record is the stored default. Unchecking it is reverted so the
                    // system never ends up with no default language.
                    if (pkValue.equals(defaultLangs.get(0).getLong(ID))){
                        Boolean isdefault = (Boolean)this.getModel().getValue(ISDEFAULT);

                        if(!isdefault){
                            this.getModel().setValue(ISDEFAULT,true);
                            this.getView().showTipNotification(ResManager.loadKDString("当前编辑语言为系统唯一默认语言，不能设为非默认。","LanguageEditPlugin_0",BOS_INT_FORMPLUGIN));
                            args.setCancel(true);
                        }

                    }else {
                        // Another language is already default and this one is checked. The save is
                        // cancelled here and resumed from confirmCallBack under the SAVECALLBACK
                        // id.
                        if ((boolean) this.getModel().getValue(ISDEFAULT)) {
                            this.getView().showConfirm(ResManager.loadKDString("已存在默认语言，是否仍将当前语言设为默认语言？","LanguageEditPlugin_1",BOS_INT_FORMPLUGIN), MessageBoxOptions.YesNo, new ConfirmCallBackListener(SAVECALLBACK, this));
                            args.setCancel(true);
                        }
                    }
                }
                break;

        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent evt) {
        super.confirmCallBack(evt);
        String callBackId = evt.getCallBackId();
        if (SAVECALLBACK.equals(callBackId)) {
            // The old default's update and the repeated save share one required transaction. Any
            // exception marks it for rollback and is rethrown, and end() always runs.
            TX.beginRequired();
            try {
                saveCallbackHandle(evt);
            } catch (Exception e) {
                TX.markRollback();
                throw e;
            } finally {
                TX.end();
            }
        }
    }

    private void saveCallbackHandle(MessageBoxClosedEvent evt) {
        if (evt.getResult().equals(MessageBoxResult.Yes)) {
            // On Yes, the first stored default is loaded, set to non-default and saved, so the
            // edited record can take its place.
            DynamicObject[] defaultLangs = BusinessDataServiceHelper.load(FORMID, "id, isdefault", new QFilter[]{new QFilter(ISDEFAULT, "=", Boolean.TRUE)});
            if (defaultLangs.length > 0) {
                defaultLangs[0].set(ISDEFAULT, Boolean.FALSE);
                SaveServiceHelper.save(defaultLangs);
            }
        } else {
            // On No, the edited record is unchecked, so the repeated save matches neither
            // cancelling branch of beforeDoOperation.
            this.getModel().setValue(ISDEFAULT, Boolean.FALSE);
        }
        // Either answer re-runs save, which passes through beforeDoOperation again before anything
        // is stored.
        this.getView().invokeOperation(SAVE);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt) {
        super.afterDoOperation(evt);
        if (evt.getOperateKey().equals(SAVE) && evt.getOperationResult().isSuccess()) {
            this.getModel().setDataChanged(false);
        }
    }
}
