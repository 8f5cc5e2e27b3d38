/*
 * Carries one blog identifier, held as a long.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class BlogReference extends BaseEntity {
    public long blog_id;
}
