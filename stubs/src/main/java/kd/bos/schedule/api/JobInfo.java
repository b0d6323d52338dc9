/*
 * Stand-in of the host platform's API: a background job: its app, type, user, task class, parameters, name and language.
 */
package kd.bos.schedule.api;

import java.util.Map;

import kd.bos.lang.Lang;

public class JobInfo {

    private String appId;

    private JobType jobType;

    private long runByUserId;

    private String taskClassname;

    private Map<String, Object> params;

    private String name;

    private Lang runByLang;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setJobType(JobType jobType) {
        this.jobType = jobType;
    }

    public void setRunByUserId(long runByUserId) {
        this.runByUserId = runByUserId;
    }

    public void setTaskClassname(String taskClassname) {
        this.taskClassname = taskClassname;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRunByLang(Lang runByLang) {
        this.runByLang = runByLang;
    }

    @Override
    public String toString() {
        return name + " (" + jobType + " " + taskClassname + " of " + appId + ", user " + runByUserId + ", "
                + runByLang + ", " + params + ")";
    }
}
