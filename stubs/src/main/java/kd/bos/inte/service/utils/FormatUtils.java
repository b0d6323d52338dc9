/*
 * Stand-in of the host platform's API: format plan checks.
 */
package kd.bos.inte.service.utils;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class FormatUtils {

    /**
     * Whether the plan has formats of its own in T_INT_FORMATLOCALE.
     */
    public static boolean isTop10RegionId(Long planId) {
        return DB.query(DBRoute.basedata, "SELECT 1 FROM T_INT_FORMATLOCALE WHERE FPLANID = ?", new Object[]{planId},
                rs -> rs.next());
    }
}
