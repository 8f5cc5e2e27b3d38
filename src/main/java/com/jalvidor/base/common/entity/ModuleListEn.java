/*
 * Wraps a list of Module entries under the name moduleVos.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.entity.Module;

import java.util.List;

import com.jalvidor.base.common.entity.BaseEntity;

public class ModuleListEn extends BaseEntity {
    public List<Module> moduleVos;
}
