/*
 * Fills a time zone form when its data is created. It shows the current system time, the system
 * time zone, the user's saved time zone and the current time in that zone. The user's zone is read
 * from inte_usertimezone by the request's user id. setCurZoneTime then reads the zone's timedif
 * and formats the current time in a fixed GMT offset.
 */
package kd.bos.inte.formplugin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.TimeZone;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.service.InteTimeZone;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;

/**
 * @description: 设置时区信息页面
 */

public class TimeZoneSetPlugin extends AbstractFormPlugin {

    private static final String BTN_OK= "btnok";
    private static final String ZONE = "inte_timezone";
    private static final String TOOLBARAP = "toolbarap";
    private static final String INTE_USERTIMEZONE = "inte_usertimezone";
    private static final String TIMEZONE = "timezone";
    private static final String INTE_USERTIMEZONETIME = "inte_usertimezonetime";
    private static final String TIMEDIF = "timedif";

    @Override
    public void initialize() {
        super.initialize();
        this.addItemClickListeners(new String[]{TOOLBARAP});
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        this.getModel().setValue("inte_systimezonetime", TimeServiceHelper.getCurrentSystemTime());
        InteTimeZone sysTimeZone = TimeServiceHelper.getSysTimeZone();
        // This fallback zone id is used when the system zone or its info is missing. The same id,
        // as a string, is the user default below.
        Object id = 320881823238577152L;
        if (sysTimeZone != null) {
            DynamicObject info = sysTimeZone.getInfo();
            if (info != null) {
                id = info.getPkValue();
            }
        }
        this.getModel().setValue("inte_systimezone", id);
        // Only the first saved row for the user is used. The user id from the request context must
        // parse as a long.
        DynamicObject[] userZone = BusinessDataServiceHelper.load(INTE_USERTIMEZONE, "user,timezone", new QFilter[]{new QFilter("user", "=", Long.parseLong(RequestContext.get().getUserId()))});
        if (userZone.length > 0) {
            this.getModel().setValue(INTE_USERTIMEZONE, userZone[0].get(TIMEZONE));
            Object zoneId = userZone[0].get("timezone.id");
            this.setCurZoneTime(zoneId == null ? null : String.valueOf(zoneId));
        } else {
            // A user with no saved zone is shown the raw system time rather than a formatted
            // string.
            this.getModel().setValue(INTE_USERTIMEZONETIME, TimeServiceHelper.getCurrentSystemTime());
            this.getModel().setValue(INTE_USERTIMEZONE, "320881823238577152");
        }
    }

    /**
     * fid is a zone id in decimal form. Null clears the displayed time. An id with no matching
     * zone row leaves the field unchanged.
     */
    public void setCurZoneTime(String fid) {
        if (fid == null) {
            this.getModel().setValue(INTE_USERTIMEZONETIME, null);
        } else {
            DynamicObjectCollection userZone = QueryServiceHelper.query(ZONE, "id,timedif", new QFilter[]{new QFilter("id", "=", Long.parseLong(fid))});
            if (userZone != null && userZone.size() != 0) {
                Date now = TimeServiceHelper.getCurrentSystemTime();
                String timeDif = String.valueOf(userZone.get(0).get(TIMEDIF));
                // timedif must be an Integer count of whole hours. A positive value gets a '+' so
                // the id reads like GMT+8:00, while a negative value carries its own '-', as in
                // GMT-5:00. Zero gives GMT0:00, which getTimeZone cannot parse, so it falls back
                // to GMT with the same zero offset.
                if ((Integer) userZone.get(0).get(TIMEDIF) > 0) {
                    timeDif = "+" + timeDif;
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT" + timeDif + ":00"));
                this.getModel().setValue(INTE_USERTIMEZONETIME, sdf.format(now));
            }
        }
    }

}
