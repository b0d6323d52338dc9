/*
 * Stand-in of the host platform's API: the operation that enable or disable, setting the enable field.
 */
package kd.bos.entity.operate;

import kd.bos.form.operate.FormOperate;

public class StatusConvert extends FormOperate {

    public StatusConvert(String operateKey) {
        super(operateKey);
    }
}
