/*
 * Minimal user summary with a long user id and a name, both public.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class UserSummary2 extends BaseEntity {
    /** id */
    public long userId;
	/** 姓名 */
    public String name;
}
