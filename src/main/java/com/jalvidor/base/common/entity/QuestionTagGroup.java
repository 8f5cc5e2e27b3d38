/*
 * Groups question tags under a group id and name; the list holds QuestionTagBaseInfo entries.
 */
package com.jalvidor.base.common.entity;

import java.util.List;
import com.jalvidor.base.common.entity.BaseEntity;

//问题标签组
public class QuestionTagGroup extends BaseEntity {
	public int group_id;
	public String name;
	public List<QuestionTagBaseInfo> question_tag_base_info_list;
}
