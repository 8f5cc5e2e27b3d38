/*
 * Collects a registration form: mobile, account and user names, password and its confirmation,
 * post id, comment, tenant and country codes, verification code, a custom field form and a read
 * privacy list. Each private field has a plain getter and setter. The two passwords are stored as
 * given, and nothing here checks that they match or that any field is filled.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

import java.util.List;

public class RegisterEn extends BaseEntity {

    private String mobile;
    private String account_name;
    private String user_name;
    private String password;
    private String confirm_password;
    private String post_id;
    private String register_comment;
    private String tenant_code;
    /**
     * country_code and mobile are held apart; nothing in this class joins them into one number.
     */
    private String country_code;
    private String verify_code;
    /**
     * CustomFieldForm is used without an import, so it resolves within this same package.
     */
    private CustomFieldForm field_info;
    private List<String> read_privacy;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getConfirm_password() {
        return confirm_password;
    }

    public void setConfirm_password(String confirm_password) {
        this.confirm_password = confirm_password;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getRegister_comment() {
        return register_comment;
    }

    public void setRegister_comment(String register_comment) {
        this.register_comment = register_comment;
    }

    public String getTenant_code() {
        return tenant_code;
    }

    public void setTenant_code(String tenant_code) {
        this.tenant_code = tenant_code;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public CustomFieldForm getField_info() {
        return field_info;
    }

    public void setField_info(CustomFieldForm field_info) {
        this.field_info = field_info;
    }

    public List<String> getRead_privacy() {
        return read_privacy;
    }

    /**
     * Stores the caller's list reference, so edits to that list after the call change what this
     * form holds.
     */
    public void setRead_privacy(List<String> read_privacy) {
        this.read_privacy = read_privacy;
    }
}
