/*
 * Runs the edit form for an amount conversion template, keeping its language number in upper case
 * and validating it before save and enable. A save is cancelled unless the number is one of the
 * upper-cased ISO language codes gathered once into a static set. Enabling is cancelled when
 * another enabled template already uses the same language number. The toolbar's preview item opens
 * the inte_amount_preview dialog with this template's primary key. That item is enabled only when
 * the template is stored, either because it was loaded from the database or after a successful
 * save.
 */
package kd.bos.inte.formplugin;

import com.ibm.icu.util.ULocale;

import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.Save;
import kd.bos.entity.operate.StatusConvert;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class AmountConvertTplFormPlugin extends AbstractFormPlugin {

    private static final String BOS_INT_FORMPLUGIN = "bos-int-formplugin";

    // Upper-cased ISO language codes accepted as language numbers
    private static Set<String> supportLangNumberSet = new HashSet<>(600);
    static {
        // ICU's list of ISO language codes is read once, when the class loads. Each code is
        // upper-cased, for example "en" becomes "EN", to match the upper-cased language numbers
        // the form stores.
        String[] isoLanguages = ULocale.getISOLanguages();
        for (String isoLanguage : isoLanguages){
            supportLangNumberSet.add(isoLanguage.toUpperCase());
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registering the toolbar is what routes the preview button's clicks to itemClick.
        this.addItemClickListeners("toolbarap");
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e){
        String propertyName = e.getProperty().getName();
        if ("langnumber".equals(propertyName)){
            String langnumber = (String) this.getModel().getValue("langnumber");
            // Upper-casing here is what lets the save check compare against the upper-cased ISO
            // set; for example, typing "fr" stores "FR".
            this.getModel().setValue("langnumber", langnumber.toUpperCase());
        }
    }

    @Override
    public void beforeBindData(EventObject e){
        super.beforeBindData(e);
        // Preview is only available for saved templates
        if (this.getModel().getDataEntity().getDataEntityState().getFromDatabase()){
            this.getView().setEnable(true, "preview");
        } else {
            this.getView().setEnable(false, "preview");
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs eventArgs){
        super.beforeDoOperation(eventArgs);
        // Operations without a source are ignored.
        if (eventArgs == null || eventArgs.getSource() == null){
            return;
        }

        Object opSource = eventArgs.getSource();

        if (opSource instanceof StatusConvert) {
            StatusConvert statusConvert = (StatusConvert) opSource;
            // Only the enable status conversion is checked; other status changes pass through
            // unchecked.
            if (!"enable".equals(statusConvert.getOperateKey())) {
                return;
            }
            String languageNumber = this.getModel().getDataEntity().getString("langnumber");

            QFilter languageFilter = new QFilter("langnumber", "=", languageNumber);
            // The enable flag "1" limits the query to templates that are already enabled.
            QFilter enableFilter = new QFilter("enable", "=", "1");
            // A saved template must not count itself as an existing enabled one
            if (this.getModel().getDataEntity().getDataEntityState().getFromDatabase()){
                QFilter notMeFilter = new QFilter("id", "!=",
                        this.getModel().getDataEntity().getPkValue());
                enableFilter.and(notMeFilter);
            }

            // The language filter is combined with the enable filter, and with the id exclusion
            // when it was added. Any match cancels the enable and reports the language number in a
            // localized error.
            boolean exists = QueryServiceHelper.exists("inte_amount_converttpl", new QFilter[]
                    {languageFilter.and(enableFilter)});

            if (exists){
                this.getView().showErrorNotification(String
                        .format(ResManager.loadKDString("%s\u8bed\u8a00\u5df2\u7ecf\u5b58\u5728\u542f\u7528\u6a21\u677f\u3002",
                                "AmountConvertTplFormPlugin_1",
                                BOS_INT_FORMPLUGIN, new Object[0]), languageNumber));
                eventArgs.setCancel(true);
            }
        } else if (opSource instanceof Save){
            String languageNumber = this.getModel().getDataEntity().getString("langnumber");

            // The lookup is exact and case-sensitive, so it relies on propertyChanged having
            // upper-cased the entered value. An empty or unknown code cancels the save with a
            // localized error.
            if (!supportLangNumberSet.contains(languageNumber)) {
                this.getView().showErrorNotification(ResManager
                        .loadKDString("\u8bed\u8a00\u7f16\u7801\u8f93\u5165\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u786e\u8ba4\u540e\u586b\u5199\u3002",
                                "AmountConvertTplFormPlugin_2",
                                BOS_INT_FORMPLUGIN, new Object[0]));
                eventArgs.setCancel(true);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs eventArgs){
        super.afterDoOperation(eventArgs);
        // The preview is enabled only after a Save whose result reports success, because only then
        // does the template exist under its primary key.
        if (eventArgs != null
                && eventArgs.getSource() instanceof Save
                && eventArgs.getOperationResult() != null
                && eventArgs.getOperationResult().isSuccess()){

            this.getView().setEnable(true, "preview");
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        final String itemKey = evt.getItemKey();
        // Other toolbar items are left to the base class.
        if ("preview".equals(itemKey)) {
            this.showPreviewForm();
        }
    }

    // Opens the preview form as a modal dialog for the current template
    private void showPreviewForm(){
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId("inte_amount_preview");
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("amountConvertTplPK",
                this.getModel().getDataEntity().getPkValue());
        formShowParameter.setCustomParams(paramMap);
        // The modal show type keeps the user in the preview dialog until it is closed.
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        this.getView().showForm(formShowParameter);
    }
}
