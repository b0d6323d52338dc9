/*
 * Stand-in of the host platform's API: the base of a bill form's plug-in.
 */
package kd.bos.bill;

import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractBillPlugIn extends AbstractFormPlugin {
}
