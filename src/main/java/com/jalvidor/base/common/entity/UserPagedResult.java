/*
 * Fixes the item type of PagedResult to KnowledgeEntity and adds no members.
 */
package com.jalvidor.base.common.entity;

public class UserPagedResult extends PagedResult<KnowledgeEntity> {

}
