package com.jalvidor.base.common.entity;

import model.BaseEntity;

/**
 * Tells whether the user is present.
 */
public class PresenceEn extends BaseEntity {
    public boolean isPresence;
}
