/*
 * Wraps a list of ExternalApp objects from the ui.entity package.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.entity.ExternalApp;

import java.util.List;

/**
 * 小程序实体
 */
public class ExternalAppList extends BaseEntity {

    public List<ExternalApp> apps;

}
