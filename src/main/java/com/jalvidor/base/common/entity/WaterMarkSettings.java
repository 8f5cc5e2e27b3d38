/*
 * Pairs a boolean waterMarkSwitch with a list of WaterMarkConfig entries.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

/**
 * @Description: 水印信息
 */

public class WaterMarkSettings extends BaseEntity{

    public boolean waterMarkSwitch;
    public List<WaterMarkConfig> waterMarkVoList;

}
