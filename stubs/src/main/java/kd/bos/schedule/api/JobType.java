/*
 * Stand-in of the host platform's API: when a background job runs.
 */
package kd.bos.schedule.api;

public enum JobType {
    REALTIME
}
