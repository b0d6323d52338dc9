/*
 * Starts a realtime background job for the current user and language and opens its progress panel
 * through JobForm.dispatch. When that panel closes, getFeedBackCustomData decodes the data the
 * finished task left in the close callback's return data. The params map becomes the job's custom
 * parameters, and callBack lets the caller receive that close event.
 */
package kd.bos.inte.formplugin.task;

import java.util.Collections;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.lang.Lang;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.JobForm;
import kd.bos.schedule.form.JobFormInfo;

/**
 * @description: 后台任务helper
 */
public class JobFormInfoHelper {

    /**
     * 打开后台任务进度面板
     *
     * @param name 任务名称
     * @param taskClassName 任务类名称
     * @param callBack 回调
     * @param view 视图view
     * @param params 参数集合
     */
    public static void buildJobFormInfo(String name, String taskClassName, CloseCallBack callBack, IFormView view, Map<String, Object> params) {
        JobInfo jobInfo = new JobInfo();
        jobInfo.setAppId("bos");//设置appId

        //任务类型
        jobInfo.setJobType(JobType.REALTIME);

        //任务执行人
        jobInfo.setRunByUserId(RequestContext.get().getCurrUserId());
        jobInfo.setTaskClassname(taskClassName);

        //任务自定义的参数
        jobInfo.setParams(params);

        //任务名称，显示在进度面板任务标题处
        jobInfo.setName(name);

        //任务语言
        jobInfo.setRunByLang(Lang.get());

        // The panel may be sent to the background but offers no stop. Its click handling is named
        // by a class-name string, so renaming TaskProgressPanelClick requires changing that string
        // too.
        JobFormInfo jobFormInfo = new JobFormInfo(jobInfo);
        // With a null callBack, no close callback is attached, so no close event reaches the
        // caller.
        if (callBack != null) {
            jobFormInfo.setCloseCallBack(callBack);
        }
        jobFormInfo.setCanBackground(true); //设置可后台
        jobFormInfo.setCanStop(false);
        jobFormInfo.setClickClassName("kd.bos.inte.formplugin.task.TaskProgressPanelClick");//设置事件类，扩展事件
        JobForm.dispatch(jobFormInfo, view);
    }


    /**
     * Returns the task's data map only when the return data is a Map whose taskend is the string
     * "true". In that case, taskinfo holds TaskInfo JSON whose data field is itself a JSON object.
     * Every other case returns an immutable empty map.
     */
    public static Map<String, Object> getFeedBackCustomData(ClosedCallBackEvent event) {
        Object returnData = event.getReturnData();
        if (returnData instanceof Map) {
            Map<String, Object> maps = (Map) returnData;
            if ("true".equals(maps.get("taskend"))) {
                TaskInfo taskInfo = SerializationUtils.fromJsonString((String) maps.get("taskinfo"), TaskInfo.class);
                return SerializationUtils.fromJsonString(taskInfo.getData(), Map.class);
            }
        }
        return Collections.emptyMap();
    }
}
