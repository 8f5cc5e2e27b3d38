package com.jalvidor.base.common.entity;

import model.BaseEntity;

/**
 * Wraps a single flag string from the server.
 */
public class FlagEn extends BaseEntity {
    public String flag;
}
