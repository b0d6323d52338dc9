/*
 * Stand-in of the host platform's API: the base of a basic data form's plug-in.
 */
package kd.bos.base;

import kd.bos.bill.AbstractBillPlugIn;

public abstract class AbstractBasePlugIn extends AbstractBillPlugIn {
}
