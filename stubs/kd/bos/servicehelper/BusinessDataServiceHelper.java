// Host platform stand-in: the in-memory store (entity to objects by id) and its loads.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    public static final Map<String, Map<Object, DynamicObject>> STORE = new LinkedHashMap<>();

    public static Map<Object, DynamicObject> rows(String entityName) {
        return STORE.computeIfAbsent(entityName, k -> new LinkedHashMap<>());
    }

    public static DynamicObject[] load(Object[] pks, DynamicObjectType type) {
        return Arrays.stream(pks).map(rows(type.getName())::get).filter(Objects::nonNull).toArray(DynamicObject[]::new);
    }

    /**
     * selectProperties is ignored and the stored objects themselves come back, not fresh objects
     * read from the database as on the platform.
     */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return rows(entityName).values().stream().filter(o -> Arrays.stream(filters).allMatch(f -> f.test(o))).toArray(DynamicObject[]::new);
    }

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }
}
