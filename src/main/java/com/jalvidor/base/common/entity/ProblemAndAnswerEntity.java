/*
 * Fixes PagedResult to ProblemAndAnswerEn items and adds nothing else.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;

public class ProblemAndAnswerEntity extends PagedResult<ProblemAndAnswerEn> {

}
