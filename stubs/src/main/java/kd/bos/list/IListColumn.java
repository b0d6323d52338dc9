/*
 * Stand-in of the host platform's API: a column of a list, showing one field.
 */
package kd.bos.list;

public interface IListColumn {

    String getListFieldKey();

    int getVisible();

    void setVisible(int visible);
}
