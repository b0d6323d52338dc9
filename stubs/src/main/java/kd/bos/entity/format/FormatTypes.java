/*
 * Stand-in of the host platform's API: the kinds of format.
 */
package kd.bos.entity.format;

public enum FormatTypes {
    Number, Currency, Date, Time
}
