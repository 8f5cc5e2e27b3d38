/*
 * Binds the generic PagedResult to MomentEn, giving this page type a concrete name.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.moment.entity.MomentEn;

public class MomentListEntity extends PagedResult<MomentEn> {
}
