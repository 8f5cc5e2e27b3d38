package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

/**
 * The sales knowledge of the member club (memberclub/knowledge).
 */
public class SaleKnowledge extends BaseEntity {
}
