/*
 * Holds one message with an id, a type, content and message strings, and a list of string data,
 * all as public fields without logic.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

import java.util.ArrayList;

public class MessageEn extends BaseEntity {

    /**
     * id : 14214
     * type : text
     * content : MessageCheckConnect
     * data : []
     */

    public long id;
    public String type;
    public String content;
    public String message;
    public ArrayList<String> data;

}
