// Host platform stand-in: a data type; properties are names or EntryProps.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType {
    private final String name;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType(String name, Object... properties) {
        this.name = name;
        for (Object p : properties) {
            this.properties.add(p instanceof String ? () -> (String) p : (IDataEntityProperty) p);
        }
    }

    public String getName() {
        return name;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }
}
