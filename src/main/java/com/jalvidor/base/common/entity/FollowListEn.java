/*
 * Collects follow states, one FollowStatusEntity per user, in a list that addFocus creates on
 * first use.
 */
package com.jalvidor.base.common.entity;

import java.util.ArrayList;
import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class FollowListEn extends BaseEntity {

    public List<FollowStatusEntity> follows;

    /**
     * Appends without checking whether the user is already present, so calling it twice for user 7
     * leaves two entries for 7.
     */
    public void addFocus(long user_id,boolean follow_status)
    {
        FollowStatusEntity followStatusEntity = new FollowStatusEntity(user_id,follow_status);
        if(follows == null)
        {
            follows = new ArrayList<>();
        }
        follows.add(followStatusEntity);
    }
}
