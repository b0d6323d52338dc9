/*
 * Stand-in of the host platform's API: the type of a data entity, its properties by name
 * (case-insensitive) in the order they were added.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObjectType {

    private final String name;

    private final Map<String, DynamicProperty> properties = new LinkedHashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addProperty(DynamicProperty property) {
        properties.putIfAbsent(property.getName(), property);
    }

    public DynamicProperty getProperty(String name) {
        return properties.get(name.toLowerCase());
    }

    public Collection<DynamicProperty> getProperties() {
        return properties.values();
    }
}
