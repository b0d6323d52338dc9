/*
 * Stand-in of the host platform's API: a task of a background job, as JSON; its data is the JSON the task left.
 */
package kd.bos.schedule.api;

public class TaskInfo {

    private String data;

    public String getData() {
        return data;
    }
}
