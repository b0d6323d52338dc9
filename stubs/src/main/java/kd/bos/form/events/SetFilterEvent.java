/*
 * Stand-in of the host platform's API: sent when a list sets up the filter of its query.
 */
package kd.bos.form.events;

import java.util.EventObject;

public class SetFilterEvent extends EventObject {

    public SetFilterEvent(Object source) {
        super(source);
    }
}
