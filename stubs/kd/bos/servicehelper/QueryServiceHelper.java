// Host platform stand-in: queries the store.
package kd.bos.servicehelper;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    /**
     * selectFields is ignored; whole stored objects come back, not rows holding only the selected
     * fields.
     */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection(EntityMetadataCache.getDataEntityType(entityName));
        rows.addAll(Arrays.asList(BusinessDataServiceHelper.load(entityName, selectFields, filters)));
        return rows;
    }
}
