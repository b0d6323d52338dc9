/*
 * Stand-in of the host platform's API: the status a form's record is opened in.
 */
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW
}
