/*
 * Stand-in of the host platform's API: the operation that deletes the record or the selected rows.
 */
package kd.bos.entity.operate;

import kd.bos.form.operate.FormOperate;

public class Delete extends FormOperate {

    public Delete(String operateKey) {
        super(operateKey);
    }
}
