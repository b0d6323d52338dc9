/*
 * Stand-in of the host platform's API: a data entity, the values of its type's properties by
 * name (case-insensitive). get("a.b") follows the reference a. A property that was never set
 * holds its default; an entry holds a collection of rows.
 */
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DynamicObject {

    private final DynamicObjectType type;

    private final Map<String, Object> values = new HashMap<>();

    private final DataEntityState state = new DataEntityState();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot > 0) {
            DynamicObject reference = (DynamicObject) get(name.substring(0, dot));
            return reference == null ? null : reference.get(name.substring(dot + 1));
        }
        DynamicProperty property = property(name);
        String key = property.getName();
        if (!values.containsKey(key)) {
            values.put(key, property.getItemType() != null ? new DynamicObjectCollection() : property.getDefaultValue());
        }
        return values.get(key);
    }

    public void set(String name, Object value) {
        values.put(property(name).getName(), value);
    }

    public String getString(String name) {
        return (String) get(name);
    }

    public boolean getBoolean(String name) {
        return Boolean.TRUE.equals(get(name));
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    /**
     * The value of the id property, null for a type without one.
     */
    public Object getPkValue() {
        return type.getProperty("id") == null ? null : get("id");
    }

    public DataEntityState getDataEntityState() {
        return state;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    private DynamicProperty property(String name) {
        DynamicProperty property = type.getProperty(name);
        if (property == null) {
            throw new IllegalArgumentException(type.getName() + " has no property " + name);
        }
        return property;
    }
}
