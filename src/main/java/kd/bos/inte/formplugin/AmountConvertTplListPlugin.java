/*
 * Guards the enable operation on the template list so that no language number ends up with more
 * than one enabled template. The selected templates are loaded from cache first. Those already
 * enabled are skipped, and the rest are grouped by language number. Templates that share a
 * language within the selection, or whose language already has an enabled template in the
 * database, are removed from the selected rows. The operation then goes ahead on the remaining
 * rows, and a localized error is shown.
 */
package kd.bos.inte.formplugin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.StatusConvert;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class AmountConvertTplListPlugin extends AbstractListPlugin {

    private static final String BOS_INT_FORMPLUGIN = "bos-int-formplugin";

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs eventArgs){
        super.beforeDoOperation(eventArgs);

        if (eventArgs == null || !(eventArgs.getSource() instanceof StatusConvert)) {
            return;
        }

        StatusConvert statusConvert = (StatusConvert)eventArgs.getSource();

        if (!"enable".equals(statusConvert.getOperateKey())) {
            return;
        }
        Object[] selectedRowsPKs = this.getSelectedRows().getPrimaryKeyValues();
        Map<Object, DynamicObject> amountConvertTplMap = BusinessDataServiceHelper
                .loadFromCache(selectedRowsPKs, "inte_amount_converttpl");

        // langNumPkMapping keeps the first primary key seen for each language. duplicateDataPks
        // collects every primary key to drop, and duplicateLangSet records each language that was
        // seen more than once.
        Map<String, Object> langNumPkMapping = new HashMap<>(16);
        Set<Object> duplicateDataPks = new HashSet<>();

        Set<String> duplicateLangSet = new HashSet<>();

        // Among the selected, not yet enabled templates, collect those sharing a language number
        for (Map.Entry<Object, DynamicObject> convertTplEntry : amountConvertTplMap.entrySet()){
            Object pk = convertTplEntry.getKey();
            DynamicObject amountConvertTpl = convertTplEntry.getValue();

            if (amountConvertTpl.getBoolean("enable")){
                continue;
            }

            String languageNumber = amountConvertTpl.getString("langnumber");
            // When a second template with the same language appears, both it and the recorded
            // first one are marked. For example, if A and B are both "EN", both are marked, and a
            // third template C with "EN" adds C as well.
            if (langNumPkMapping.containsKey(languageNumber)){
                duplicateDataPks.add(pk);
                duplicateDataPks.add(langNumPkMapping.get(languageNumber));
                duplicateLangSet.add(languageNumber);
            } else {
                langNumPkMapping.put(languageNumber, pk);
            }
        }

        // Languages that clash within the selection are dropped from the mapping, so the database
        // check below covers only languages still held by a single selected template.
        for (String duplicateLang : duplicateLangSet){
            langNumPkMapping.remove(duplicateLang);
        }

        // Remaining languages must not already have an enabled template
        if (langNumPkMapping.size() > 0){
            QFilter languageFilter = new QFilter("langnumber", "in", langNumPkMapping.keySet());
            QFilter enableFilter = new QFilter("enable", "=", "1");
            Map<Object, DynamicObject> convertTplMap = BusinessDataServiceHelper
                    .loadFromCache("inte_amount_converttpl", "id,langnumber", new QFilter[]
                            {languageFilter.and(enableFilter)});

            // A match means the language already has an enabled template, so the one selected
            // template mapped to it is dropped. For example, selecting a disabled "FR" template
            // while another "FR" template is enabled removes that selected row.
            for (DynamicObject amountConvertTpl : convertTplMap.values()){
                String languageNumber = amountConvertTpl.getString("langnumber");
                if (langNumPkMapping.containsKey(languageNumber)){
                    duplicateDataPks.add(langNumPkMapping.get(languageNumber));
                }
            }
        }

        if (duplicateDataPks.size() > 0){
            // Removing rows narrows the operation to the rest of the selection rather than
            // cancelling it outright.
            this.getSelectedRows().removeIf(selectedRow ->
                    duplicateDataPks.contains(selectedRow.getPrimaryKeyValue()));

            this.getView().showErrorNotification(ResManager
                    .loadKDString("\u4e00\u4e2a\u8bed\u8a00\u7f16\u7801\u4ec5\u652f\u6301\u542f\u7528\u4e00\u4e2a\u683c\u5f0f\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u3002",
                            "AmountConvertTplListPlugin_0",
                            BOS_INT_FORMPLUGIN, new Object[0]));
            statusConvert.getOption()
                    .setVariableValue("isshowmessage", "false");
        }
    }
}
