/*
 * Stand-in of the host platform's API: sent before an operation is done; its source is the operation.
 */
package kd.bos.form.events;

public class BeforeDoOperationEventArgs extends CancelEventObject {

    public BeforeDoOperationEventArgs(Object source) {
        super(source);
    }
}
