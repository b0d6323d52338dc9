/*
 * Stand-in of the host platform's API: the answer to a confirm: Yes for yes and OK, No for no and Cancel.
 */
package kd.bos.form;

public enum MessageBoxResult {
    Yes, No
}
