/*
 * Tests archiving, revoking and copying against the in-memory store; setUp clears the store and
 * registers the types again before each test. bill and bak share a two-level entry (entry rows
 * holding line rows with code), and bak adds note, so a copy from bak into bill works only when
 * unknown properties are skipped. Assertions compare the toString form of stored objects, which
 * lists values in property order.
 */
package kd.imc.bdm.common.helper;

import static kd.bos.servicehelper.BusinessDataServiceHelper.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.enums.CacheKeyEnum;

/**
 * 单据归档帮助类测试
 */
public class BillArchiveHelperTest {

    /**
     * Printed form of bill 1 from bill(), left unclosed: a bak object adds ", note=null}" and a
     * bill object adds "}".
     */
    private static final String B1 = "{id=1, billno=B1, entry=[{line=[{code=A1}]}]";

    @Before
    public void setUp() {
        // STORE is static, so without this, rows saved by an earlier test would leak into the
        // next.
        STORE.clear();
        EntryProp entry = new EntryProp("entry", new EntryProp("line", "code"));
        EntityMetadataCache.register(new MainEntityType("bill", "id", "billno", entry));
        EntityMetadataCache.register(new MainEntityType("bak", "id", "billno", entry, "note"));
        EntityMetadataCache.register(new MainEntityType("invsm_param_configuration", "id", "config_type", "config_key", "config_value"));
    }

    /**
     * The entity argument gives the same shape in bill or bak: billno "B" plus the id, and one
     * entry row with one line row coded "A" plus the id.
     */
    private static DynamicObject bill(String entity, long id) {
        DynamicObject bill = newDynamicObject(entity);
        bill.set("id", id);
        bill.set("billno", "B" + id);
        bill.getDynamicObjectCollection("entry").addNew().getDynamicObjectCollection("line").addNew().set("code", "A" + id);
        return bill;
    }

    private static DynamicObject config(long id, String key, String value) {
        DynamicObject config = newDynamicObject("invsm_param_configuration");
        config.set("id", id);
        config.set("config_type", CacheKeyEnum.ORIGINAL_BILL_BACKUP.getConfigType());
        config.set("config_key", key);
        config.set("config_value", value);
        return config;
    }

    private static void save(DynamicObject... objects) {
        SaveServiceHelper.save(objects);
    }

    /**
     * Returns a mutable list because revoke removes ids from the list it is given.
     */
    private static List<Long> pks(Long... pks) {
        return new ArrayList<>(Arrays.asList(pks));
    }

    /**
     * bak already holds id 1 (note "earlier") and id 3, which bill never had. The test expects
     * bill to be emptied and bak to hold only ids 1 and 2, with id 1 rebuilt so its note is null
     * again, so every requested id is cleared from the backup.
     */
    @Test
    public void archiveMovesBillsAndReplacesEarlierCopies() {
        DynamicObject earlier = bill("bak", 1L);
        earlier.set("note", "earlier");
        save(bill("bill", 1L), bill("bill", 2L), earlier, bill("bak", 3L));
        BillArchiveHelper.archive("bill", "bak", pks(1L, 2L, 3L));
        assertTrue(rows("bill").isEmpty());
        assertEquals(pks(1L, 2L), new ArrayList<>(rows("bak").keySet()));
        assertEquals(B1 + ", note=null}", rows("bak").get(1L).toString());
    }

    /**
     * Archiving from bak into bill fails because bill has no note property. Both stores must come
     * back unchanged, down to the same bill instance, which depends on the transaction restoring
     * its snapshot.
     */
    @Test
    public void archiveRollsBackWhenBackupRejectsAProperty() {
        DynamicObject earlier = bill("bill", 1L);
        save(bill("bak", 1L), earlier);
        assertThrows(IllegalArgumentException.class, () -> BillArchiveHelper.archive("bak", "bill", pks(1L)));
        assertEquals(B1 + ", note=null}", rows("bak").get(1L).toString());
        assertSame(earlier, rows("bill").get(1L));
    }

    /**
     * Bill 2 is still present, bak holds 1 and 2, and id 3 is in neither. The test expects only id
     * 1 to be restored (count 1) and the list to become [1, 3]: id 2 is dropped because its source
     * is present, and bill 2 is left as the same instance. A second revoke of id 2 restores
     * nothing.
     */
    @Test
    public void revokeRestoresArchivedBillsAndLeavesPresentOnes() {
        DynamicObject present = bill("bill", 2L);
        save(present, bill("bak", 1L), bill("bak", 2L));
        List<Long> pks = pks(1L, 2L, 3L);
        assertEquals(1, BillArchiveHelper.revoke("bill", "bak", pks));
        assertEquals(pks(1L, 3L), pks);
        assertEquals(B1 + "}", rows("bill").get(1L).toString());
        assertSame(present, rows("bill").get(2L));
        assertEquals(0, BillArchiveHelper.revoke("bill", "bak", pks(2L)));
    }

    /**
     * A mapping with an empty value counts as unconfigured, the same as an entity with no row, so
     * both lookups give null and revoking by bak restores nothing.
     */
    @Test
    public void revokeBySourceBillUsesConfiguredBackupOnly() {
        save(config(1L, "bill", "bak"), config(2L, "bak", ""), bill("bak", 1L));
        assertNull(BillArchiveHelper.getArchiveEnetity("bak"));
        assertNull(BillArchiveHelper.getArchiveEnetity("other"));
        assertEquals(0, BillArchiveHelper.revokeBySourceBill("bak", pks(1L)));
        assertEquals("bak", BillArchiveHelper.getArchiveEnetity("bill"));
        assertEquals(1, BillArchiveHelper.revokeBySourceBill("bill", pks(1L)));
        assertEquals(B1 + "}", rows("bill").get(1L).toString());
    }

    /**
     * A strict copy throws on bak's note; the skipping copy drops note and still copies the nested
     * entry and line rows.
     */
    @Test
    public void dynamicObjectCopyCopiesNestedEntriesStrictlyOrSkipping() {
        DynamicObject source = bill("bak", 1L);
        DynamicObject strict = newDynamicObject("bill");
        assertThrows(IllegalArgumentException.class, () -> BillArchiveHelper.dynamicObjectCopy(source, strict, false));
        DynamicObject skipping = newDynamicObject("bill");
        BillArchiveHelper.dynamicObjectCopy(source, skipping, true);
        assertEquals(B1 + "}", skipping.toString());
    }
}
