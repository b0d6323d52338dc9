/*
 * Validates daylight-saving periods when the form is saved. The save is cancelled if the start is
 * after the end. It is also cancelled if the entered period overlaps any other stored inte_dst
 * record; the query excludes the current record's primary key so that an edited record is not
 * compared with itself. After a successful save, a success notice is shown on the parent view, and
 * sendFormAction is called for that view.
 */
package kd.bos.inte.formplugin;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class DayLightTimeCheckPlugin extends AbstractFormPlugin {

    private static final String STARTTIME = "starttime";
    private static final String ENDTIME = "endtime";
    private static final String SAVE = "save";

    private static final String BOS_INT_FORMPLUGIN = "bos-int-formplugin";

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs evt){
        super.beforeDoOperation(evt);
        FormOperate operate = (FormOperate)evt.getSource();
        final String opKey = operate.getOperateKey();
        if (SAVE.equals(opKey)){
            Date starttime = (Date) this.getModel().getValue(STARTTIME);
            Date endtime = (Date) this.getModel().getValue(ENDTIME);
            // If either bound is empty, no check runs and the save goes ahead.
            if (starttime == null || endtime == null){
                return;
            }
            // 校验夏令时起止时间，起始时间不可大于结束时间
            if (starttime.after(endtime)){
                evt.setCancel(true);
                this.getView().showErrorNotification(ResManager.loadKDString("夏令时起止时间输入错误,请修改。", "DayLightTimeCheckPlugin_0",
                        BOS_INT_FORMPLUGIN, new Object[0]));
                return ;
            }
            // Only the start and end columns are fetched for every other record.
            DynamicObjectCollection storedPeriods = QueryServiceHelper.query("inte_dst",
                    STARTTIME + "," + ENDTIME, new QFilter[]{
                    new QFilter("id","!=",this.getModel().getDataEntity().getPkValue())
                    });
            // Each stored period is compared in turn, and a single overlap is enough to cancel the
            // save.
            for(int i=0;i<storedPeriods.size();i++){
                Date storedStart = (Date) storedPeriods.get(i).get(STARTTIME);
                Date storedEnd = (Date) storedPeriods.get(i).get(ENDTIME);
                this.checkTimeConflict(storedStart,storedEnd,evt);
            }
        }

    }
    // 判断日期是否有冲突，如果有则不保存
    private void checkTimeConflict(Date stime,Date etime, BeforeDoOperationEventArgs evt) {
        if(this.checkTime(stime,etime)){
            evt.setCancel(true);
            this.getView().showErrorNotification(ResManager.loadKDString("夏令时时间冲突，请重新输入。", "DayLightTimeCheckPlugin_1",
                    BOS_INT_FORMPLUGIN, new Object[0]));
        }
    }
    // 判断两个日期区间是否有重叠
    public boolean checkTime(Date stime, Date etime) {
        // The form's own period is read from the model on each call, while the arguments carry the
        // stored record's period.
        Date starttime = (Date) this.getModel().getValue(STARTTIME);
        Date endtime = (Date) this.getModel().getValue(ENDTIME);
        // A stored period with an empty bound, which save lets through unchecked, overlaps nothing.
        // The intervals count as closed: they overlap unless the form's start is after the other
        // end, or the form's end is before the other start. For example, 1 Mar–1 Apr against 1
        // Apr–1 May overlaps because both include 1 Apr, but against 2 Apr–1 May it does not.
        return !(stime == null || etime == null || starttime.after(etime) || endtime.before(stime));

    }
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt){
        super.afterDoOperation(evt);
        final String opKey = evt.getOperateKey();
        // Only a successful save notifies the parent view and calls sendFormAction with it.
        if(SAVE.equals(opKey) && evt.getOperationResult().isSuccess()){
            this.getView().getParentView().showSuccessNotification(ResManager.loadKDString("保存成功", "DayLightTimeCheckPlugin_2",
                    BOS_INT_FORMPLUGIN, new Object[0]));
            this.getView().sendFormAction(this.getView().getParentView());
        }
    }
}
