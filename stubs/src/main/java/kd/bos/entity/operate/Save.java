/*
 * Stand-in of the host platform's API: the operation that saves the form's record.
 */
package kd.bos.entity.operate;

import kd.bos.form.operate.FormOperate;

public class Save extends FormOperate {

    public Save(String operateKey) {
        super(operateKey);
    }
}
