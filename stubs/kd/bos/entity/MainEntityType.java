// Host platform stand-in: an entity's type.
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MainEntityType extends DynamicObjectType {
    public MainEntityType(String name, Object... properties) {
        super(name, properties);
    }
}
