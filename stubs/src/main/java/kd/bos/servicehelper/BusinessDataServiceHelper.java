/*
 * Stand-in of the host platform's API: loads an entity's objects, references and entries included.
 * The "FromCache" loads read the database too.
 */
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        return ORM.load(entity, fields, filters);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entity) {
        return ORM.loadOne(entity, pk);
    }

    public static Map<Object, DynamicObject> loadFromCache(Object[] pks, String entity) {
        return loadFromCache(entity, null, new QFilter("id", "in", Arrays.asList(pks)).toArray());
    }

    public static Map<Object, DynamicObject> loadFromCache(String entity, String fields, QFilter[] filters) {
        Map<Object, DynamicObject> objects = new LinkedHashMap<>();
        for (DynamicObject object : ORM.load(entity, fields, filters)) {
            objects.put(object.getPkValue(), object);
        }
        return objects;
    }
}
