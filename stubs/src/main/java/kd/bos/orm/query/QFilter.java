/*
 * Stand-in of the host platform's API: a query condition on an entity's property, with "=", "!="
 * or "in" (a collection), and the conditions joined to it by and(). It turns into SQL whose values
 * are parameters; property names are matched case-insensitively.
 */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /**
     * The SQL of this condition and those joined to it, adding their values to params.
     */
    public String toSql(List<Object> params) {
        String column = '"' + property.toUpperCase() + '"';
        StringBuilder sql = new StringBuilder("(");
        if ("in".equals(cp)) {
            Collection<?> values = value == null ? Collections.emptyList() : (Collection<?>) value;
            sql.append(values.isEmpty() ? "1 = 0" : column + " IN (" + String.join(", ", Collections.nCopies(values.size(), "?")) + ")");
            params.addAll(values);
        } else if ("=".equals(cp) || "!=".equals(cp)) {
            sql.append(column).append("=".equals(cp) ? " = ?" : " <> ?");
            params.add(value);
        } else {
            throw new IllegalArgumentException("unsupported comparison: " + cp);
        }
        for (QFilter filter : ands) {
            sql.append(" AND ").append(filter.toSql(params));
        }
        return sql.append(')').toString();
    }
}
