/*
 * Stand-in of the host platform's API: the background job service's form side. dispatch opens the job's progress panel, the form
 * jobprogress, as a child of the view, holding the JobFormInfo; its close sends the close callback
 * with the data the panel returned. The job itself runs in the schedule service, which this host
 * does not have.
 */
package kd.bos.schedule.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;

public class JobForm {

    public static void dispatch(JobFormInfo jobFormInfo, IFormView view) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("jobprogress");
        Map<String, Object> params = new HashMap<>();
        params.put("jobforminfo", jobFormInfo);
        parameter.setCustomParams(params);
        parameter.setCloseCallBack(jobFormInfo.getCloseCallBack());
        view.showForm(parameter);
    }
}
