/*
 * Shows a live preview of an amount converted to uppercase text under a stored conversion
 * template, inside the dialog that the template form opens. The template's primary key arrives as
 * a custom parameter, and each refresh reloads the template from cache by that key. On new data,
 * the currency combo is filled from the template's currency entries and the preview is drawn.
 * After that, any edit to the amount, the currency or the transfer-currency flag redraws it. Each
 * redraw builds a converter config from the currency number, the flag and the template, then
 * converts the amount with that config.
 */
package kd.bos.inte.formplugin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.i18n.mservice.utils.AmountUppercaseConfig;
import kd.bos.i18n.mservice.utils.AmountUppercaseConverter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.apache.commons.lang3.StringUtils;

public class AmountConvertPreviewFormPlugin extends AbstractFormPlugin {

    @Override
    public void propertyChanged(PropertyChangedArgs e){
        String propertyName = e.getProperty().getName();
        // Only these three fields feed the conversion, so only they trigger a redraw; other field
        // changes leave the preview text and hint panels unchanged.
        if ("amount".equals(propertyName)
                || "currency".equals(propertyName)
                || "istranscurrency".equals(propertyName)){
            DynamicObject amountConvertTpl = this.loadAmountConvertTpl();
            this.refreshPreviewResult(amountConvertTpl);
        }
    }

    @Override
    public void afterCreateNewData(EventObject e){
        DynamicObject amountConvertTpl = this.loadAmountConvertTpl();
        this.initCurrencyComboEdit(amountConvertTpl);
        // The combo is filled before the refresh so that the model already holds the first
        // currency number when refreshPreviewResult reads it.
        this.refreshPreviewResult(amountConvertTpl);
    }

    // Loads the template whose primary key was passed in by the opening form
    private DynamicObject loadAmountConvertTpl(){
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        // AmountConvertTplFormPlugin.showPreviewForm stores the template's primary key under this
        // same key. The cast expects that value to be a Long.
        Long amountConvertTplPK = (Long) customParams.get("amountConvertTplPK");
        return BusinessDataServiceHelper.loadSingleFromCache(amountConvertTplPK, "inte_amount_converttpl");
    }

    // Fills the currency combo with the template's currencies and selects the first one
    private void initCurrencyComboEdit(DynamicObject amountConvertTpl){
        DynamicObjectCollection currencyEntryentity = amountConvertTpl
                .getDynamicObjectCollection("entryentity");
        List<ComboItem> comboItemList = new ArrayList<>();
        // Entries with no currency, or whose currency has a blank name or number, are skipped, so
        // every combo item can be selected and looked up by its number.
        for (DynamicObject currencyEntry : currencyEntryentity){
            DynamicObject currency = currencyEntry.getDynamicObject("currency");
            if (currency == null){
                continue;
            }
            String currencyName = currency.getString("name");
            String currencyNumber = currency.getString("number");

            if (StringUtils.isBlank(currencyName)
                    || StringUtils.isBlank(currencyNumber)){
                continue;
            }

            ComboItem comboItem = new ComboItem(new LocaleString(currencyName), currencyNumber);
            comboItemList.add(comboItem);
        }

        ComboEdit currencyCombo = this.getControl("currency");
        currencyCombo.setComboItems(comboItemList);
        // The first listed currency, if any, becomes the initial selection. The combo's value is
        // the currency number, which refreshPreviewResult later reads back from the model.
        if (!comboItemList.isEmpty()) {
            this.getModel().setValue("currency", comboItemList.get(0).getValue());
        }
    }

    private void refreshPreviewResult(DynamicObject amountConvertTpl){
        BigDecimal amount = (BigDecimal)this.getModel().getValue("amount");
        String currencyNumber = (String)this.getModel().getValue("currency");
        Boolean isTransCurrNum = (Boolean)this.getModel().getValue("istranscurrency");

        // The flag is passed as its string form, for example "true" or "false", together with the
        // selected currency number and the loaded template.
        AmountUppercaseConfig amountUppercaseConfig = AmountUppercaseConverter
                .convertAmountUppercaseConfig(currencyNumber, String.valueOf(isTransCurrNum),
                        amountConvertTpl);
        String amountConvertResult = AmountUppercaseConverter
                .convert(amount, currencyNumber, amountUppercaseConfig);

        Label previewresult = this.getControl("previewresult");
        previewresult.setText(amountConvertResult);

        // Show the hint panel matching the currency-unit display mode
        if (isTransCurrNum){
            // The selected currency's unit is looked up in the config's currency-unit map by its
            // number. A non-blank sub-unit selects the transcurrency panel; otherwise
            // transcurrency2 is shown. Either way, nottranscurrency is hidden, so exactly one hint
            // panel stays visible.
            boolean hasSubUnit = StringUtils.isNotBlank(amountUppercaseConfig.getCurrencyUnitMap()
                    .get(currencyNumber).getSubUnit());
            if (hasSubUnit){
                this.getView().setVisible(true, "transcurrency");
                this.getView().setVisible(false, "transcurrency2");
            } else {
                this.getView().setVisible(true, "transcurrency2");
                this.getView().setVisible(false, "transcurrency");
            }
            this.getView().setVisible(false, "nottranscurrency");
        } else {
            // With the flag off, both transfer-currency panels are hidden, leaving
            // nottranscurrency as the only hint.
            this.getView().setVisible(true, "nottranscurrency");
            this.getView().setVisible(false, "transcurrency");
            this.getView().setVisible(false, "transcurrency2");
        }
    }
}
