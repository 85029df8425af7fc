// Host platform stand-in: saves to the store, replacing the same id.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {
    public static void save(DynamicObject[] objects) {
        for (DynamicObject o : objects) {
            BusinessDataServiceHelper.rows(o.getDynamicObjectType().getName()).put(o.get("id"), o);
        }
    }
}
