// Host platform stand-in: deletes from the store.
package kd.bos.servicehelper.operation;

import java.util.Arrays;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DeleteServiceHelper {
    public static void delete(String entityName, QFilter[] filters) {
        BusinessDataServiceHelper.rows(entityName).values().removeAll(Arrays.asList(BusinessDataServiceHelper.load(entityName, "id", filters)));
    }
}
