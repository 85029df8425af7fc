// Host platform stand-in: a transaction; if marked for rollback, close() restores the store.
package kd.bos.db.tx;

import static kd.bos.servicehelper.BusinessDataServiceHelper.STORE;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class TXHandle implements AutoCloseable {
    private final Map<String, Map<Object, DynamicObject>> snapshot = new LinkedHashMap<>();
    private boolean rollback;

    TXHandle() {
        STORE.forEach((k, v) -> snapshot.put(k, new LinkedHashMap<>(v)));
    }

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        // Restores only which objects each map held; changed object values stay, unlike a database
        // rollback.
        if (rollback) {
            STORE.clear();
            STORE.putAll(snapshot);
        }
    }
}
