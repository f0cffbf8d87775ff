package com.briterex.hanju.entity;

/**
 * Answer to editing the profile; isFirst_edit_userInfo 1 the first time (points).
 */
public class UserData extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		int isFirst_edit_userInfo;

		public int getIsFirst_edit_userInfo() {
			return isFirst_edit_userInfo;
		}
	}
}
