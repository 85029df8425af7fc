// Host platform stand-in: an entry property, which is also the type of its rows.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntryProp extends DynamicObjectType implements IDataEntityProperty {
    public EntryProp(String name, Object... properties) {
        super(name, properties);
    }
}
