/*
 * Stand-in of the host platform's API: the view of a form. A new record is created when the show parameter has no primary key,
 * else the record is loaded; operations save, enable or disable that record, and a
 * stored record is in edit status.
 */
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import kd.bos.bill.OperationStatus;
import kd.bos.console.Client;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.operate.Save;
import kd.bos.entity.operate.StatusConvert;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDException;
import kd.bos.form.AbstractFormView;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.ORM;

public class FormView extends AbstractFormView {

    public FormView(Client client, AbstractFormView parent, FormShowParameter parameter) {
        super(client, parent, parameter, parameter.getFormId());
    }

    @Override
    public void open() {
        EventObject e = new EventObject(this);
        fire(p -> p.preOpenForm(new PreOpenFormEventArgs(this, getFormShowParameter())));
        fire(AbstractFormPlugin::initialize);
        fire(p -> p.registerListener(e));
        Object pk = getFormShowParameter().getPkId();
        if (pk == null) {
            model = new FormDataModel(this, new DynamicObject(ORM.type(getFormId())));
            fire(p -> p.afterCreateNewData(e));
        } else {
            DynamicObject dataEntity = ORM.loadOne(getFormId(), pk);
            if (dataEntity == null) {
                throw new KDException(getFormId() + " has no record " + pk, null);
            }
            model = new FormDataModel(this, dataEntity);
        }
        fire(p -> p.beforeBindData(e));
        fire(p -> p.afterBindData(e));
        model.setDataChanged(false);
    }

    @Override
    protected OperationResult execute(FormOperate operate) {
        DynamicObject dataEntity = model.getDataEntity();
        // Only save and status-convert operations are carried out in this stub, and any other
        // operation gives a failed result; the platform also runs other operations, such as
        // delete, submit and audit.
        if (!(operate instanceof Save || operate instanceof StatusConvert)) {
            return new OperationResult(false, operate.getOperateKey() + " is not an operation of " + getFormId());
        }
        if (operate instanceof StatusConvert) {
            dataEntity.set("enable", "enable".equals(operate.getOperateKey()));
        }
        ORM.save(dataEntity);
        model.setDataChanged(false);
        getFormShowParameter().setStatus(OperationStatus.EDIT);
        return new OperationResult(true, operate.getOperateKey() + " done, id " + dataEntity.getPkValue());
    }

    @Override
    protected boolean isField(String key) {
        try {
            ((FormDataModel) model).property(key);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    protected List<String> describeData() {
        List<String> lines = new ArrayList<>();
        DynamicObject dataEntity = model.getDataEntity();
        lines.add("  status " + getStatus() + ", id = " + Client.text(dataEntity.getPkValue()));
        for (DynamicProperty property : dataEntity.getDynamicObjectType().getProperties()) {
            if (property.getItemType() != null) {
                DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection(property.getName());
                for (int row = 0; row < rows.size(); row++) {
                    lines.add("  " + property.getName() + "[" + row + "] " + Client.values(rows.get(row), Collections.emptyList()));
                }
            } else if (!"id".equals(property.getName())) {
                lines.add("  " + property.getName() + " = " + Client.text(dataEntity.get(property.getName())));
            }
        }
        return lines;
    }
}
