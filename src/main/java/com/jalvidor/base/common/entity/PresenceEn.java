/*
 * Carries a single presence flag as a public boolean, false until set.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class PresenceEn extends BaseEntity {
    public boolean isPresence;
}
