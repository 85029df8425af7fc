/*
 * Moves business records between a main entity and its archive entity inside a new transaction.
 * archive deletes any earlier archive copies of the given ids, loads the main records, copies each
 * one field by field into a new archive object, saves them and then deletes the originals. revoke
 * does the reverse for ids no longer in the main entity: it copies archive records back, skips
 * fields the main entity cannot take, and leaves the archive rows in place. revokeBySourceBill
 * first finds the archive entity through a configuration lookup. Copying recurses through entry
 * collections at any depth.
 */
package kd.imc.bdm.common.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.StringUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.bdm.common.enums.CacheKeyEnum;

/**
 * 单据归档帮助类
 */
public class BillArchiveHelper {


    private static final Log logger = LogFactory.getLog(BillArchiveHelper.class);


    /**
     * 数据归档
     *
     * @param sentityKey 主数据实体
     * @param tentityKey 备份数据实体
     * @param pkList     需要做归档的数据主键
     */
    public static void archive(final String sentityKey, final String tentityKey, List<Long> pkList) {

        // A new transaction is opened so that the two deletes and the save commit together or roll
        // back together, separate from any caller transaction.
        try (final TXHandle h = TX.requiresNew()) {
            try {
                logger.info("归档数据{},{},{}", sentityKey, tentityKey, pkList);
                QFilter filter = new QFilter("id", "in", pkList);
                //删除归档表中已有的数据
                DeleteServiceHelper.delete(tentityKey, filter.toArray());
                //保存到归档表
                MainEntityType smainEntityType = EntityMetadataCache.getDataEntityType(sentityKey);
                // Ids with no main record are not loaded, so the save below can get fewer objects
                // than there are ids.
                DynamicObject collect[] = BusinessDataServiceHelper.load(pkList.toArray(), smainEntityType);
                List<DynamicObject> list = new ArrayList<>(pkList.size());
                for (DynamicObject dynamicObject : collect) {
                    DynamicObject target = BusinessDataServiceHelper.newDynamicObject(tentityKey);
                    // Passing false makes any property the archive entity cannot set throw, which
                    // aborts and rolls back the whole archive.
                    dynamicObjectCopy(dynamicObject, target, false);
                    list.add(target);
                }
                SaveServiceHelper.save(list.toArray(new DynamicObject[0]));
                // The originals are deleted only after their copies are saved, using the same id
                // filter that cleared the archive entity.
                DeleteServiceHelper.delete(sentityKey, filter.toArray());
            } catch (Throwable e) {
                // Marking rollback before rethrowing undoes every step done so far, including the
                // delete of earlier archive rows.
                h.markRollback();
                throw e;
            }
        }
    }


    /**
     * 根据源实体查询是否有归档表，有则返回反归档的结果
     *
     * @param sentityKey 主数据实体
     * @param pkList     需要做反归档的数据主键
     * @return 反归档的数据条数，无归档表时为0
     */
    public static int revokeBySourceBill(String sentityKey, List<Long> pkList) {
        // A null or empty lookup result means the entity has no archive, so nothing is restored.
        String tentityKey = getArchiveEnetity(sentityKey);
        if (!StringUtils.isEmpty(tentityKey)) {
            return revoke(sentityKey, tentityKey, pkList);
        }
        return 0;
    }


    /**
     * 反归档
     *
     * @param sentityKey 主数据实体
     * @param tentityKey 备份数据实体
     * @param pkList     需要做反归档的数据主键
     */
    public static int revoke(String sentityKey, String tentityKey, List<Long> pkList) {
        try (final TXHandle h = TX.requiresNew()) {
            try {

                logger.info("反归档数据{},{},{}", sentityKey, tentityKey, pkList);
                QFilter filter = new QFilter("id", "in", pkList);
                // Ids that still exist in the main entity are removed from the caller's pkList, so
                // only records missing from it are restored. For example, ids [1,2,3] with 2 still
                // present leave [1,3].
                DynamicObjectCollection collect = QueryServiceHelper.query(sentityKey, "id", filter.toArray());
                for (DynamicObject object : collect) {
                    pkList.remove(object.getLong("id"));
                }
                // If every id is still present, nothing is loaded or saved and 0 is returned.
                if (pkList.isEmpty()) {
                    return 0;
                }
                MainEntityType tmainEntityType = EntityMetadataCache.getDataEntityType(tentityKey);
                DynamicObject datalist[] = BusinessDataServiceHelper.load(pkList.toArray(), tmainEntityType);
                List<DynamicObject> list = new ArrayList<>(pkList.size());
                for (DynamicObject dynamicObject : datalist) {
                    DynamicObject target = BusinessDataServiceHelper.newDynamicObject(sentityKey);
                    // Passing true means properties the main entity cannot set are skipped instead
                    // of failing the restore.
                    dynamicObjectCopy(dynamicObject, target, true);
                    list.add(target);
                }
                SaveServiceHelper.save(list.toArray(new DynamicObject[0]));
                // The count covers the archive records actually loaded, which can be fewer than
                // the remaining ids when some have no archive row.
                return list.size();
            } catch (Throwable e) {
                h.markRollback();
                throw e;
            }
        }
    }


    /**
     * Copies every property of the source onto the target by name. Entry properties are copied row
     * by row through dynamicObjectEntryCopy, and all other values are set directly. When isIgnore
     * is true a failing set is skipped; otherwise its exception propagates.
     */
    public static void dynamicObjectCopy(DynamicObject sobject, DynamicObject tObject, boolean isIgnore) {
        DynamicObjectType stype = sobject.getDynamicObjectType();
        DataEntityPropertyCollection collect = stype.getProperties();
        for (IDataEntityProperty property : collect) {
            if (property instanceof EntryProp) {
                dynamicObjectEntryCopy(sobject.getDynamicObjectCollection(property.getName()), tObject.getDynamicObjectCollection(property.getName()), isIgnore);
            } else {
                try {
                    tObject.set(property.getName(), sobject.get(property.getName()));
                } catch (Exception e) {
                    if (isIgnore) {
                        continue;
                    }
                    throw e;
                }

            }

        }

    }

    public static void dynamicObjectEntryCopy(DynamicObjectCollection sCollection, DynamicObjectCollection tCollection, boolean isIgnore) {
        DynamicObjectType sDynamicObjectType = sCollection.getDynamicObjectType();
        DataEntityPropertyCollection itemProperties = sDynamicObjectType.getProperties();
        for (DynamicObject sDynamicObject : sCollection) {
            // Rows are appended with addNew, so any rows already in the target stay and the copies
            // come after them.
            DynamicObject tDynamicObject = tCollection.addNew();
            for (IDataEntityProperty property : itemProperties) {
                if (property instanceof EntryProp) {
                    // Nested entries recurse with the same isIgnore rule.
                    dynamicObjectEntryCopy(sDynamicObject.getDynamicObjectCollection(property.getName()), tDynamicObject.getDynamicObjectCollection(property.getName()), isIgnore);
                } else {
                    try {
                        tDynamicObject.set(property.getName(), sDynamicObject.get(property.getName()));
                    } catch (Exception e) {
                        if (isIgnore) {
                            continue;
                        }
                        throw e;
                    }
                }
            }
        }
    }

    public static String getArchiveEnetity(String sentityKey) {
        // The backup configuration is keyed by the source entity key under the
        // original-bill-backup config type.
        QFilter filter1 = new QFilter("config_type", "=", CacheKeyEnum.ORIGINAL_BILL_BACKUP.getConfigType());
        QFilter filter2 = new QFilter("config_key", "=", sentityKey);
        DynamicObject collection[] = BusinessDataServiceHelper.load("invsm_param_configuration", "config_type,config_key,config_value", new QFilter[]{filter1, filter2});
        // Returns the first non-empty config_value among the matching rows, or null when there is
        // none.
        for (DynamicObject dynamicObject : collection) {
            String val = dynamicObject.getString("config_value");
            if (!StringUtils.isEmpty(val)) {
                return val;
            }
        }
        return null;
    }
}
