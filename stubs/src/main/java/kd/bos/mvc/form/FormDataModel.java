/*
 * Stand-in of the host platform's API: a form's model, holding its record. setValue fires propertyChanged on every plug-in, only
 * when the value changes; a reference field takes the referenced object or its primary key.
 */
package kd.bos.mvc.form;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.AbstractFormView;
import kd.bos.orm.ORM;

public class FormDataModel implements IDataModel {

    private final AbstractFormView view;

    private final DynamicObject dataEntity;

    private boolean dataChanged;

    public FormDataModel(AbstractFormView view, DynamicObject dataEntity) {
        this.view = view;
        this.dataEntity = dataEntity;
    }

    @Override
    public Object getValue(String name) {
        return dataEntity.get(name);
    }

    @Override
    public void setValue(String name, Object value) {
        set(dataEntity, name, value);
    }

    @Override
    public void setValue(String name, Object value, int row) {
        set(entryOf(name).get(row), name, value);
    }

    private void set(DynamicObject target, String name, Object value) {
        DynamicProperty property = target.getDynamicObjectType().getProperty(name);
        Object old = target.get(name);
        Object changed = property.getRefEntity() == null ? value : ORM.reference(property.getRefEntity(), value);
        if (Objects.equals(key(old), key(changed))) {
            return;
        }
        target.set(name, changed);
        dataChanged = true;
        view.fire(p -> p.propertyChanged(new PropertyChangedArgs(view, property)));
    }

    private static Object key(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    /**
     * The field of the record, or of one of its entries, with this name.
     */
    public DynamicProperty property(String name) {
        DynamicProperty property = dataEntity.getDynamicObjectType().getProperty(name);
        return property != null ? property : entryType(name).getItemType().getProperty(name);
    }

    private DynamicProperty entryType(String field) {
        for (DynamicProperty entry : dataEntity.getDynamicObjectType().getProperties()) {
            if (entry.getItemType() != null && entry.getItemType().getProperty(field) != null) {
                return entry;
            }
        }
        throw new IllegalArgumentException(view.getFormId() + " has no field " + field);
    }

    private DynamicObjectCollection entryOf(String field) {
        return dataEntity.getDynamicObjectCollection(entryType(field).getName());
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public int createNewEntryRow(String entry) {
        DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection(entry);
        rows.add(new DynamicObject(dataEntity.getDynamicObjectType().getProperty(entry).getItemType()));
        dataChanged = true;
        return rows.size() - 1;
    }

    @Override
    public void deleteEntryData(String entry) {
        dataEntity.getDynamicObjectCollection(entry).clear();
        dataChanged = true;
    }

    @Override
    public void setDataChanged(boolean changed) {
        dataChanged = changed;
    }

    @Override
    public boolean isDataChanged() {
        return dataChanged;
    }
}
