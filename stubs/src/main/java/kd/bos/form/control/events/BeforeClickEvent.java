/*
 * Stand-in of the host platform's API: sent before a button's click; its source is the button's control.
 */
package kd.bos.form.control.events;

import kd.bos.form.events.CancelEventObject;

public class BeforeClickEvent extends CancelEventObject {

    public BeforeClickEvent(Object source) {
        super(source);
    }
}
