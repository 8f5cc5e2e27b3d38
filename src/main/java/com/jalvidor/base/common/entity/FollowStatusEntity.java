/*
 * Pairs an id with whether it is followed; the only constructor sets both values.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class FollowStatusEntity extends BaseEntity {
    public long id;
    public boolean is_followed;

    public FollowStatusEntity(long id, boolean is_followed) {
        this.id = id;
        this.is_followed = is_followed;
    }
}
