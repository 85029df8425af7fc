// Host platform stand-in: a data object, its values keyed by its type's properties.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.EntryProp;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (IDataEntityProperty p : type.getProperties()) {
            values.put(p.getName(), p instanceof EntryProp ? new DynamicObjectCollection((EntryProp) p) : null);
        }
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public Object get(String name) {
        if (!values.containsKey(name)) {
            throw new IllegalArgumentException("No property " + name);
        }
        return values.get(name);
    }

    public void set(String name, Object value) {
        get(name);
        values.put(name, value);
    }

    public long getLong(String name) {
        return ((Number) get(name)).longValue();
    }

    public String getString(String name) {
        return (String) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
