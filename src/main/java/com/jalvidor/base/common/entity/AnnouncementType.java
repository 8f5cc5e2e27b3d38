/*
 * Public string fields id, name and code, each with a getter that returns it unchanged; nothing is
 * checked or converted.
 */
package com.jalvidor.base.common.entity;

/**
 * A notice category (get-announcement-type-lists).
 */
public class AnnouncementType extends BaseEntity {
    public String id;
    public String name;
    public String code;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
