/*
 * Stand-in of the host platform's API: the progress panel of a background job and how it may be used.
 */
package kd.bos.schedule.form;

import kd.bos.form.CloseCallBack;
import kd.bos.schedule.api.JobInfo;

public class JobFormInfo {

    private final JobInfo jobInfo;

    private CloseCallBack closeCallBack;

    private boolean canBackground;

    private boolean canStop;

    private String clickClassName;

    public JobFormInfo(JobInfo jobInfo) {
        this.jobInfo = jobInfo;
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    public void setCanBackground(boolean canBackground) {
        this.canBackground = canBackground;
    }

    public void setCanStop(boolean canStop) {
        this.canStop = canStop;
    }

    public void setClickClassName(String clickClassName) {
        this.clickClassName = clickClassName;
    }

    @Override
    public String toString() {
        return jobInfo + " background " + canBackground + " stop " + canStop + " click " + clickClassName;
    }
}
