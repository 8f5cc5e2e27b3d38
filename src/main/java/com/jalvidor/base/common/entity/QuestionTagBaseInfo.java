/*
 * One question tag with its id, name, parent id and an integer deletion flag.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

//问题标签
public class QuestionTagBaseInfo extends BaseEntity {
	public int id;
	public String name;
	public int parent_id;
	public int  is_deleted;
}
