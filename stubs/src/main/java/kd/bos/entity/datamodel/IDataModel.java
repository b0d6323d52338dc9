/*
 * Stand-in of the host platform's API: the data of a form: its record's fields and entries.
 */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDataModel {

    Object getValue(String name);

    void setValue(String name, Object value);

    void setValue(String name, Object value, int row);

    DynamicObject getDataEntity();

    int createNewEntryRow(String entry);

    void deleteEntryData(String entry);

    void setDataChanged(boolean changed);

    boolean isDataChanged();
}
