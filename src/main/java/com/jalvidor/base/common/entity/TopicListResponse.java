/*
 * A paged result whose items are TopicDetail entries.
 */
package com.jalvidor.base.common.entity;

public class TopicListResponse extends PagedResult<TopicDetail> {
}
