/*
 * Holds a list of MapConfig.ConfigItem switches, so any change to that nested type also affects
 * this class.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * Learning map route-list settings (its switches).
 */
public class MapConfigRes extends BaseEntity {
    public java.util.List<MapConfig.ConfigItem> configs;

    public java.util.List<MapConfig.ConfigItem> getConfigs() {
        return configs;
    }
}
