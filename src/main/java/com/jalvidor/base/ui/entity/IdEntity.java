package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * Carries only a long id, defaulting to 0 when unset.
 */
public class IdEntity extends BaseEntity {
    public long id;
}
