/*
 * Stand-in of the host platform's API: saves objects, inserting new ones and updating the loaded
 * fields of stored ones.
 */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;

public class SaveServiceHelper {

    public static void save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            ORM.save(object);
        }
    }

    public static void saveOperate(String entity, DynamicObject[] objects, OperateOption option) {
        save(objects);
    }
}
