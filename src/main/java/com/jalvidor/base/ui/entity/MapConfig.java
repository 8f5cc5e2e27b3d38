/*
 * Holds a list of configuration switches, each with a code, a display flag and a string of values.
 * MapConfigRes reuses the nested ConfigItem type.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * Learning map settings (its switches).
 */
public class MapConfig extends BaseEntity {
    public java.util.List<ConfigItem> configs;

    /** One switch of the configuration. */
    public static class ConfigItem extends BaseEntity {
        public String code;
        public boolean display_status;
        public String values;

        public String getCode() {
            return code;
        }

        public boolean isDisplay_status() {
            return display_status;
        }

        /**
         * Reads the same display_status field as isDisplay_status; both accessors return one
         * value.
         */
        public boolean getDisplay_status() {
            return display_status;
        }

        public String getValues() {
            return values;
        }
    }

    public java.util.List<ConfigItem> getConfigs() {
        return configs;
    }
}
