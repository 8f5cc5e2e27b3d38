/*
 * Holds an int code and a UrlData that wraps one url string.
 */
package com.jalvidor.base.common.entity;

public class UrlResponse extends BaseEntity {
    public class UrlData extends BaseEntity {
        public String url;
    }

    public int code;
    public UrlData data;
}
