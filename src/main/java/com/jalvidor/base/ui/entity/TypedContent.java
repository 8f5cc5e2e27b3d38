/*
 * Pairs a type string with its content; both are set in the constructor and stay publicly mutable.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class TypedContent extends BaseEntity{
    public String type;

    public String content;

    public TypedContent(String type, String content){
        this.type = type;
        this.content = content;
    }
}
