/*
 * Keeps a scanned text and an id that stays -1 unless something assigns it.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * Text of a scanned code, and the knowledge item it names (id -1 when none).
 */
public class RawText extends BaseEntity {
    public long id = -1;
    public String rawText;
}
