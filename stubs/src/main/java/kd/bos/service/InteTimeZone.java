/*
 * Stand-in of the host platform's API: a time zone and its inte_timezone record.
 */
package kd.bos.service;

import kd.bos.dataentity.entity.DynamicObject;

public class InteTimeZone {

    private final DynamicObject info;

    public InteTimeZone(DynamicObject info) {
        this.info = info;
    }

    public DynamicObject getInfo() {
        return info;
    }
}
