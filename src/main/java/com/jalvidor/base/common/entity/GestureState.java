/*
 * Pairs a gesture type code with an on/off status. The only constructor sets both.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class GestureState extends BaseEntity{
    public boolean gesture_status;
    public int gesture_type;

    /**
     * The arguments come type first, then status.
     */
    public GestureState(int gesture_type,boolean gesture_status){
        this.gesture_type = gesture_type;
        this.gesture_status = gesture_status;
    }
}
