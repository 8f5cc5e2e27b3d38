/*
 * A list of strings, with an id and a message alongside.
 */
package com.jalvidor.base.common.entity;

import java.util.ArrayList;

import com.jalvidor.base.common.entity.BaseEntity;

public class StringListResult extends BaseEntity {
    public ArrayList<String> data;
    public long id;
    public String message;
}
