package com.jalvidor.base.common.entity;

import java.io.Serializable;

/**
 * Common superclass of the app's entities (server bodies and local records).
 */
public class BaseEntity implements Serializable {
}
