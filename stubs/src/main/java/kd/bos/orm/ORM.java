/*
 * Stand-in of the host platform's API: its object-relational layer over DB. An entity is the table
 * of the same name in schema.sql and its columns are its properties, id the primary key. A column
 * with a foreign key is a reference: loaded objects hold the referenced row's object. A table with
 * a parentid column that references the entity is an entry, keyed by the rest of its name.
 */
package kd.bos.orm;

import java.math.BigDecimal;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;

public final class ORM {

    private static final String ID = "id";

    private static final String PARENTID = "parentid";

    private static final Map<String, DynamicObjectType> TYPES = new HashMap<>();

    private ORM() {
    }

    /**
     * The entity's type read from its table; a name with no table gives a type without properties.
     */
    public static synchronized DynamicObjectType type(String entity) {
        String name = entity.toLowerCase();
        DynamicObjectType type = TYPES.get(name);
        if (type == null) {
            try {
                type = readType(name);
            } catch (SQLException e) {
                throw new KDException("entity " + name + " cannot be read", e);
            }
            TYPES.put(name, type);
        }
        return type;
    }

    private static DynamicObjectType readType(String entity) throws SQLException {
        DatabaseMetaData md = DB.connection().getMetaData();
        String table = entity.toUpperCase();
        Map<String, String> references = new HashMap<>();
        try (ResultSet rs = md.getImportedKeys(null, "PUBLIC", table)) {
            while (rs.next()) {
                references.put(rs.getString("FKCOLUMN_NAME"), rs.getString("PKTABLE_NAME").toLowerCase());
            }
        }
        DynamicObjectType type = new DynamicObjectType(entity);
        try (ResultSet rs = md.getColumns(null, "PUBLIC", table, null)) {
            while (rs.next()) {
                String column = rs.getString("COLUMN_NAME");
                if (!table.equals(rs.getString("TABLE_NAME")) || PARENTID.equalsIgnoreCase(column)) {
                    continue;
                }
                String reference = references.get(column);
                if (reference != null) {
                    type.addProperty(new DynamicProperty(column, DynamicObject.class, null, reference, null));
                } else {
                    addSimple(type, column, rs.getInt("DATA_TYPE"));
                }
            }
        }
        List<String> entries = new ArrayList<>();
        try (ResultSet rs = md.getExportedKeys(null, "PUBLIC", table)) {
            while (rs.next()) {
                if (PARENTID.equalsIgnoreCase(rs.getString("FKCOLUMN_NAME"))) {
                    entries.add(rs.getString("FKTABLE_NAME").toLowerCase());
                }
            }
        }
        for (String entry : entries) {
            type.addProperty(new DynamicProperty(entry.substring(entity.length() + 1), DynamicObjectCollection.class,
                    null, null, type(entry)));
        }
        return type;
    }

    private static void addSimple(DynamicObjectType type, String column, int sqlType) {
        switch (sqlType) {
            case Types.BOOLEAN:
                type.addProperty(new DynamicSimpleProperty(column, Boolean.class, Boolean.FALSE));
                break;
            case Types.BIGINT:
                type.addProperty(new DynamicSimpleProperty(column, Long.class, 0L));
                break;
            case Types.INTEGER:
                type.addProperty(new DynamicSimpleProperty(column, Integer.class, 0));
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
                type.addProperty(new DynamicSimpleProperty(column, BigDecimal.class, BigDecimal.ZERO));
                break;
            case Types.DATE:
            case Types.TIMESTAMP:
                type.addProperty(new DynamicSimpleProperty(column, Date.class, null));
                break;
            default:
                type.addProperty(new DynamicSimpleProperty(column, String.class, ""));
        }
    }

    /**
     * Rows holding the listed fields ("f1,f2", all columns when null) as plain values; references
     * hold the referenced primary key.
     */
    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters, String orderBy,
                                                int start, int limit) {
        List<DynamicProperty> columns = columns(type(entity), fields, false);
        DynamicObjectType rowType = new DynamicObjectType(entity);
        for (DynamicProperty column : columns) {
            rowType.addProperty(new DynamicSimpleProperty(column.getName(),
                    column.getRefEntity() == null ? column.getPropertyType() : Long.class, column.getDefaultValue()));
        }
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (Object[] values : select(entity, columns, filters, orderBy, start, limit)) {
            DynamicObject row = new DynamicObject(rowType);
            for (int i = 0; i < values.length; i++) {
                row.set(columns.get(i).getName(), values[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Objects of the entity with the listed fields and id (all fields and entries when fields is
     * null), references loaded.
     */
    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        DynamicObjectType full = type(entity);
        List<DynamicProperty> properties = columns(full, fields, true);
        DynamicObjectType type = full;
        if (fields != null) {
            type = new DynamicObjectType(full.getName());
            properties.forEach(type::addProperty);
        }
        List<DynamicProperty> columns = properties.stream().filter(p -> p.getItemType() == null).collect(Collectors.toList());
        List<DynamicObject> objects = new ArrayList<>();
        for (Object[] values : select(entity, columns, filters, "\"ID\"", 0, -1)) {
            DynamicObject object = new DynamicObject(type);
            for (int i = 0; i < values.length; i++) {
                DynamicProperty column = columns.get(i);
                object.set(column.getName(), column.getRefEntity() == null ? values[i] : reference(column.getRefEntity(), values[i]));
            }
            for (DynamicProperty entry : properties) {
                if (entry.getItemType() != null) {
                    Collections.addAll(object.getDynamicObjectCollection(entry.getName()),
                            load(entry.getItemType().getName(), null, new QFilter(PARENTID, "=", object.getPkValue()).toArray()));
                }
            }
            object.getDataEntityState().setFromDatabase(true);
            objects.add(object);
        }
        return objects.toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadOne(String entity, Object pk) {
        DynamicObject[] objects = load(entity, null, new QFilter(ID, "=", pk).toArray());
        return objects.length == 0 ? null : objects[0];
    }

    /**
     * A reference's value from an object or a primary key (Long or text); null, "" and 0 give null.
     */
    public static DynamicObject reference(String entity, Object value) {
        if (value == null || value instanceof DynamicObject) {
            return (DynamicObject) value;
        }
        String pk = value.toString().trim();
        return pk.isEmpty() || "0".equals(pk) ? null : loadOne(entity, Long.valueOf(pk));
    }

    /**
     * Inserts a new object (giving it an id when its id is 0) or updates a loaded one, writing only
     * the fields of its type, and its entries with it.
     */
    public static void save(DynamicObject object) {
        save(object, null);
    }

    private static void save(DynamicObject object, Object parentId) {
        DynamicObjectType type = object.getDynamicObjectType();
        DynamicObjectType full = type(type.getName());
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        List<DynamicProperty> entries = new ArrayList<>();
        for (DynamicProperty property : type.getProperties()) {
            DynamicProperty stored = full.getProperty(property.getName());
            if (stored == null || ID.equals(stored.getName())) {
                continue;
            }
            if (stored.getItemType() != null) {
                entries.add(stored);
                continue;
            }
            Object value = object.get(stored.getName());
            columns.add(quote(stored.getName()));
            values.add(value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
        }
        if (parentId != null) {
            columns.add(quote(PARENTID));
            values.add(parentId);
        }
        String table = quote(type.getName());
        Object pk = object.getPkValue();
        if (object.getDataEntityState().getFromDatabase()) {
            if (!columns.isEmpty()) {
                values.add(pk);
                DB.update(DBRoute.base, "UPDATE " + table + " SET " + String.join(" = ?, ", columns) + " = ? WHERE \"ID\" = ?",
                        values.toArray());
            }
        } else {
            if (pk == null || ((Number) pk).longValue() == 0L) {
                pk = DB.query(DBRoute.base, "SELECT COALESCE(MAX(\"ID\"), 0) + 1 FROM " + table, null,
                        rs -> rs.next() ? rs.getLong(1) : 1L);
                object.set(ID, pk);
            }
            columns.add(0, quote(ID));
            values.add(0, pk);
            DB.update(DBRoute.base, "INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES ("
                    + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")", values.toArray());
        }
        for (DynamicProperty entry : entries) {
            List<Object> kept = new ArrayList<>();
            for (DynamicObject row : object.getDynamicObjectCollection(entry.getName())) {
                save(row, pk);
                kept.add(row.getPkValue());
            }
            List<Object> params = new ArrayList<>(Collections.singletonList(pk));
            String others = kept.isEmpty() ? "" : " AND NOT " + new QFilter(ID, "in", kept).toSql(params);
            DB.update(DBRoute.base, "DELETE FROM " + quote(entry.getItemType().getName()) + " WHERE \"PARENTID\" = ?" + others,
                    params.toArray());
        }
        object.getDataEntityState().setFromDatabase(true);
    }

    /**
     * Deletes the objects with these primary keys and their entries.
     */
    public static void delete(String entity, Collection<Object> pks) {
        for (DynamicProperty entry : type(entity).getProperties()) {
            if (entry.getItemType() != null) {
                delete(entry.getItemType().getName(), new QFilter(PARENTID, "in", pks));
            }
        }
        delete(entity, new QFilter(ID, "in", pks));
    }

    private static void delete(String table, QFilter filter) {
        List<Object> params = new ArrayList<>();
        DB.update(DBRoute.base, "DELETE FROM " + quote(table) + " WHERE " + filter.toSql(params), params.toArray());
    }

    private static List<DynamicProperty> columns(DynamicObjectType type, String fields, boolean withIdAndEntries) {
        List<DynamicProperty> columns = new ArrayList<>();
        if (fields == null) {
            type.getProperties().stream().filter(p -> withIdAndEntries || p.getItemType() == null).forEach(columns::add);
            return columns;
        }
        if (withIdAndEntries) {
            columns.add(type.getProperty(ID));
        }
        for (String field : fields.split(",")) {
            DynamicProperty property = type.getProperty(field.trim());
            if (property == null) {
                throw new KDException(type.getName() + " has no field " + field.trim(), null);
            }
            if (!columns.contains(property) && (withIdAndEntries || property.getItemType() == null)) {
                columns.add(property);
            }
        }
        return columns;
    }

    private static List<Object[]> select(String entity, List<DynamicProperty> columns, QFilter[] filters, String orderBy,
                                         int start, int limit) {
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT ")
                .append(columns.stream().map(c -> quote(c.getName())).collect(Collectors.joining(", ")))
                .append(" FROM ").append(quote(entity));
        String where = filters == null ? "" : Arrays.stream(filters).filter(Objects::nonNull)
                .map(f -> f.toSql(params)).collect(Collectors.joining(" AND "));
        if (!where.isEmpty()) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit >= 0) {
            sql.append(" LIMIT ").append(limit).append(" OFFSET ").append(start);
        }
        return DB.query(DBRoute.base, sql.toString(), params.toArray(), rs -> {
            List<Object[]> rows = new ArrayList<>();
            while (rs.next()) {
                Object[] row = new Object[columns.size()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                rows.add(row);
            }
            return rows;
        });
    }

    private static String quote(String name) {
        return '"' + name.toUpperCase() + '"';
    }
}
