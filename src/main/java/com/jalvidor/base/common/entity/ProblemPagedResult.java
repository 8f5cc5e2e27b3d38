/*
 * Fixes the item type of PagedResult to LGProblemEn and adds no members.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.lg.entity.LGProblemEn;

public class ProblemPagedResult extends PagedResult<LGProblemEn> {

}
