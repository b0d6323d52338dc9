/*
 * Stand-in of the host platform's API: sent before a toolbar item's click.
 */
package kd.bos.form.control.events;

import kd.bos.form.events.CancelEventObject;

public class BeforeItemClickEvent extends CancelEventObject {

    private final String itemKey;

    public BeforeItemClickEvent(Object source, String itemKey) {
        super(source);
        this.itemKey = itemKey;
    }

    public String getItemKey() {
        return itemKey;
    }
}
