/*
 * Runs one archive round trip against the in-memory store and prints the bill and bill_bak rows
 * after each step. It registers three types: bill, bill_bak (the same entry plus an archiver
 * field) and the parameter configuration type. It then saves one configuration row mapping bill to
 * bill_bak, together with two bills. Next it archives both bills into bill_bak and revokes them by
 * source bill only. The configuration row has to be saved first, because that row is how
 * revokeBySourceBill, given only "bill", can find bill_bak.
 */
import static kd.bos.servicehelper.BusinessDataServiceHelper.*;

import java.util.ArrayList;
import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.enums.CacheKeyEnum;
import kd.imc.bdm.common.helper.BillArchiveHelper;

/**
 * 归档示例：扮演宿主平台调用归档与反归档
 */
public class ArchiveExample {

    public static void main(String[] args) {
        EntryProp entry = new EntryProp("entry", "qty");
        EntityMetadataCache.register(new MainEntityType("bill", "id", "billno", entry));
        // bill_bak has every property of bill, so a strict copy from bill into bill_bak has a
        // place for each value.
        EntityMetadataCache.register(new MainEntityType("bill_bak", "id", "billno", entry, "archiver"));
        EntityMetadataCache.register(new MainEntityType("invsm_param_configuration", "id", "config_type", "config_key", "config_value"));
        DynamicObject config = newDynamicObject("invsm_param_configuration");
        config.set("id", 100L);
        config.set("config_type", CacheKeyEnum.ORIGINAL_BILL_BACKUP.getConfigType());
        config.set("config_key", "bill");
        config.set("config_value", "bill_bak");
        SaveServiceHelper.save(new DynamicObject[]{config, bill(1L, 10), bill(2L, 3)});
        print("saved");
        BillArchiveHelper.archive("bill", "bill_bak", Arrays.asList(1L, 2L));
        print("archived");
        // The ids are wrapped in an ArrayList because the revoke test shows the pk list being
        // shrunk in place, and a fixed-size Arrays.asList list cannot shrink; with both bills
        // archived and neither in bill, the tests' expectations give "revoked 2".
        print("revoked " + BillArchiveHelper.revokeBySourceBill("bill", new ArrayList<>(Arrays.asList(1L, 2L))));
    }

    /**
     * Builds an unsaved bill with billno "INV-00" plus the id, so 1 gives INV-001, and one entry
     * row holding qty.
     */
    private static DynamicObject bill(long id, int qty) {
        DynamicObject bill = newDynamicObject("bill");
        bill.set("id", id);
        bill.set("billno", "INV-00" + id);
        bill.getDynamicObjectCollection("entry").addNew().set("qty", qty);
        return bill;
    }

    private static void print(String step) {
        // rows creates an empty map for an entity not yet saved, so bill_bak prints as [] before
        // archiving instead of failing.
        System.out.println(step + "\n  bill: " + rows("bill").values() + "\n  bill_bak: " + rows("bill_bak").values());
    }
}
