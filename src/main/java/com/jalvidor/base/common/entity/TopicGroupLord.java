/*
 * Holds id, name and imgUrl as public fields; only name has a getter.
 */
package com.jalvidor.base.common.entity;

/**
 * A community activity (topic group category) of the elite club.
 */
public class TopicGroupLord extends BaseEntity {
    public long id;
    public String name;
    public String imgUrl;

    public String getName() {
        return name;
    }
}
