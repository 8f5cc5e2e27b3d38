/*
 * Holds a list of strings with an ID and a message beside it.
 */
package com.jalvidor.base.common.entity;

import java.util.ArrayList;

import com.jalvidor.base.common.entity.BaseEntity;

public class ListResultEn extends BaseEntity {
    public ArrayList<String> data;
    public long id;
    public String message;
}
