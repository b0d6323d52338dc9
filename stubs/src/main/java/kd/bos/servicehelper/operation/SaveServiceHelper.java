/*
 * Stand-in of the host platform's API: saves objects, inserting new ones and updating the loaded
 * fields of stored ones; the save operation reports a failed save in its result.
 */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.ORM;

public class SaveServiceHelper {

    public static void save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            ORM.save(object);
        }
    }

    public static OperationResult saveOperate(String entity, DynamicObject[] objects, OperateOption option) {
        try {
            save(objects);
        } catch (RuntimeException e) {
            return new OperationResult(false, "save failed: " + e.getMessage());
        }
        return new OperationResult(true, "save done");
    }
}
