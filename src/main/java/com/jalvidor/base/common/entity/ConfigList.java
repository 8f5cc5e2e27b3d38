/*
 * Wraps a list of CommunityModule objects in a single public field.
 */
package com.jalvidor.base.common.entity;

import java.util.List;

/**
 * @Description: 配置列表
 */

public class ConfigList extends BaseEntity{
    public List<CommunityModule> configs;
}
