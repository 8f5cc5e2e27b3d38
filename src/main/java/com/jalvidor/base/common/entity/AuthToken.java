/*
 * Carries a code string and a token string as public mutable fields.
 */
package com.jalvidor.base.common.entity;

public class AuthToken extends BaseEntity {
	public String code;
	public String token;
}
