/*
 * Stand-in of the host platform's API: the buttons of a confirm.
 */
package kd.bos.form;

public enum MessageBoxOptions {
    YesNo, OKCancel
}
