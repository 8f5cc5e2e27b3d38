/*
 * Holds a single public int id, zero until assigned.
 */
package com.jalvidor.base.common.entity;

public class IdResult extends BaseEntity{
	public int id;
}
