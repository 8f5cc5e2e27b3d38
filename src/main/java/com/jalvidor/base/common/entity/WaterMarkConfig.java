/*
 * Holds one watermark setup as public fields, plus four enums that each carry a string label.
 * Fields such as styleModeType and waterMarkType are plain strings, so matching them to the enum
 * labels is left to callers.
 */
package com.jalvidor.base.common.entity;

public class WaterMarkConfig extends BaseEntity{

    public int row;
    public int fontSize;
    public String contentType;
    public int position;
    public int column;
    public String styleModeType;
    public int tenantId;
    /**
     * active and styleModeParameter are typed Object, so their runtime type must be checked before
     * use.
     */
    public Object active;
    public String waterMarkType;
    public int opacity;
    public int id;
    public Object styleModeParameter;
    public int slop;
    public boolean firstSwitchStatus;
    public boolean secondSwitchStatus;

    public static enum StyleMode {
        FULL("FULL"),
        SINGLE("SINGLE");

        private StyleMode(String label) {
            this.label = label;
        }

        /**
         * Each constant passes its own name as the label, so getLabel() equals name(); for
         * example, SINGLE gives "SINGLE".
         */
        String label;
        public String getLabel() {
            return label;
        }
    }

    /** Where the watermark is shown; labels match constant names, as in StyleMode. */
    public static enum WaterMarkType {
        LIVE("LIVE");

        private WaterMarkType(String label) {
            this.label = label;
        }

        String label;
        public String getLabel() {
            return label;
        }
    }

    public static enum NameSource {
        USER_NAME("USER_NAME"),
        STAFF_NAME("STAFF_NAME"),
        ENTERPRISE_NAME("ENTERPRISE_NAME");

        private NameSource(String label) {
            this.label = label;
        }

        String label;
        public String getLabel() {
            return label;
        }
    }

    public static enum ModuleType {
        DOC("DOC"),
        /**
         * LIVE also exists in WaterMarkType, but the two belong to different enum types, so the
         * two LIVE constants are never equal.
         */
        LIVE("LIVE"),
        VIDEO("VIDEO");

        private ModuleType(String label) {
            this.label = label;
        }

        String label;
        public String getLabel() {
            return label;
        }
    }
}
