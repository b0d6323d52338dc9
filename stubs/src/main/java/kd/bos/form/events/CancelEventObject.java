/*
 * Stand-in of the host platform's API: an event that a plug-in can cancel.
 */
package kd.bos.form.events;

import java.util.EventObject;

public class CancelEventObject extends EventObject {

    private boolean cancel;

    public CancelEventObject(Object source) {
        super(source);
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isCancel() {
        return cancel;
    }
}
