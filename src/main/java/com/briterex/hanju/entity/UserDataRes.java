package com.briterex.hanju.entity;

/**
 * A user's account data (log in, register, user detail).
 */
public class UserDataRes extends BaseEntity {

	TTKAccount d;

	public TTKAccount getD() {
		return d;
	}
}
