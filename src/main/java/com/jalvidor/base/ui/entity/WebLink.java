/*
 * Holds one web address in the public url field.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * A web page address.
 */
public class WebLink extends BaseEntity {
    public String url;
}
