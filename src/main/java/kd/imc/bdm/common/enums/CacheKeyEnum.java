/*
 * Holds the config_type value under which parameter configuration rows map a source entity to its
 * backup entity.
 */
package kd.imc.bdm.common.enums;

/**
 * 参数配置键枚举
 */
public enum CacheKeyEnum {

    /**
     * 原单备份：config_key 为源实体，config_value 为其归档实体
     */
    ORIGINAL_BILL_BACKUP("original_bill_backup");

    private final String configType;

    CacheKeyEnum(String configType) {
        this.configType = configType;
    }

    public String getConfigType() {
        return configType;
    }
}
