/*
 * Stand-in of the host platform's API: reads the rows a list shows: every field of its entity, ordered by the order expression.
 */
package kd.bos.mvc.list;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.ORM;

public class ListDataProvider {

    private String entityId;

    private String orderByExpr;

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getOrderByExpr() {
        return orderByExpr;
    }

    public void setOrderByExpr(String orderByExpr) {
        this.orderByExpr = orderByExpr;
    }

    public DynamicObjectCollection getData(int start, int limit) {
        return ORM.query(entityId, null, null, orderByExpr, start, limit);
    }
}
