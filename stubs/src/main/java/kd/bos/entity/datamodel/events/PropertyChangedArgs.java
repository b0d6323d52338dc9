/*
 * Stand-in of the host platform's API: sent when a field's value changed.
 */
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class PropertyChangedArgs extends EventObject {

    private final DynamicProperty property;

    public PropertyChangedArgs(Object source, DynamicProperty property) {
        super(source);
        this.property = property;
    }

    public DynamicProperty getProperty() {
        return property;
    }
}
