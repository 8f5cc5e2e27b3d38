/*
 * Pairs the old and new password strings; the constructor sets both after calling the BaseEntity
 * no-arg constructor.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.common.entity.BaseEntity;

public class PasswordChange extends BaseEntity {
	public String  old_pass;
	public String  new_pass;
	public PasswordChange(String old_pass, String new_pass) {
		super();
		this.old_pass = old_pass;
		this.new_pass = new_pass;
	}
}
