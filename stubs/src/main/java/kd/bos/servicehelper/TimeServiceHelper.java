/*
 * Stand-in of the host platform's API: the current time and the system time zone, the inte_timezone record whose number is the
 * JVM's zone id (no record when there is none).
 */
package kd.bos.servicehelper;

import java.util.Date;
import java.util.TimeZone;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.service.InteTimeZone;

public class TimeServiceHelper {

    public static Date now() {
        return new Date();
    }

    public static Date getCurrentSystemTime() {
        return now();
    }

    public static InteTimeZone getSysTimeZone() {
        DynamicObject[] zones = ORM.load("inte_timezone", null,
                new QFilter("number", "=", TimeZone.getDefault().getID()).toArray());
        return new InteTimeZone(zones.length == 0 ? null : zones[0]);
    }
}
