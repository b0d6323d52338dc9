/*
 * Stand-in of the host platform's API: a property of a data entity type. A reference property
 * names the entity it refers to; an entry property has the type of its rows.
 */
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicProperty {

    private final String name;

    private final Class<?> propertyType;

    private final Object defaultValue;

    private final String refEntity;

    private final DynamicObjectType itemType;

    public DynamicProperty(String name, Class<?> propertyType, Object defaultValue, String refEntity,
                           DynamicObjectType itemType) {
        this.name = name.toLowerCase();
        this.propertyType = propertyType;
        this.defaultValue = defaultValue;
        this.refEntity = refEntity;
        this.itemType = itemType;
    }

    public String getName() {
        return name;
    }

    public Class<?> getPropertyType() {
        return propertyType;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public String getRefEntity() {
        return refEntity;
    }

    public DynamicObjectType getItemType() {
        return itemType;
    }
}
