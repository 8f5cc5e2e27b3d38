/*
 * Models a form as an int id plus a list of CustomField entries, each of which can hold its own
 * list of FieldOption entries. All three classes are Serializable and expose plain getters and
 * setters that store and return values with no checks.
 */
package com.jalvidor.base.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义表单实体
 */
public class CustomFieldForm extends BaseEntity implements Serializable {

    public int id;
    /**
     * Public and also reachable through getDatas and setDatas, so both paths read and write the
     * same list reference.
     */
    public List<CustomField> datas;


    //自定义字段内容
    public class CustomField extends BaseEntity implements Serializable {

        /**
         * CustomField is a non-static inner class, so a new instance needs an enclosing form, as
         * in form.new CustomField().
         */
        private int id;
        private String name;
        private String fieldType;
        /**
         * Stored as an int rather than a boolean; setIsRequired keeps whatever value it is given.
         */
        private int isRequired;
        private int sort;
        private String value;
        /**
         * Null until setFieldOption runs; the getter returns the stored reference itself, so edits
         * through it change this field's list.
         */
        private List<FieldOption> fieldOption;

        public List<FieldOption> getFieldOption() {
            return fieldOption;
        }

        public String getFieldType() {
            return fieldType;
        }

        public int getId() {
            return id;
        }

        public int getIsRequired() {
            return isRequired;
        }

        public String getName() {
            return name;
        }

        public int getSort() {
            return sort;
        }

        public String getValue() {
            return value;
        }

        public void setFieldOption(List<FieldOption> fieldOption) {
            this.fieldOption = fieldOption;
        }

        public void setFieldType(String fieldType) {
            this.fieldType = fieldType;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsRequired(int isRequired) {
            this.isRequired = isRequired;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }


    //中间值实体
    public class FieldOption extends BaseEntity implements Serializable {
        /**
         * FieldOption is an inner class of CustomFieldForm, not of CustomField, so creating one
         * also needs a form instance.
         */
        private int id;
        private int fieldId;
        private String value;

        public int getFieldId() {
            return fieldId;
        }

        public int getId() {
            return id;
        }

        public String getValue() {
            return value;
        }

        public void setFieldId(int fieldId) {
            this.fieldId = fieldId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public List<CustomField> getDatas() {
        return datas;
    }

    public int getId() {
        return id;
    }

    public void setDatas(List<CustomField> datas) {
        this.datas = datas;
    }

    public void setId(int id) {
        this.id = id;
    }
}
