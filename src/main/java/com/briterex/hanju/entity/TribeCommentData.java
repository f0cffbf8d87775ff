package com.briterex.hanju.entity;

import com.briterex.hanju.ttkvod.tribe.TribeCommentInfo;
import java.util.List;

/**
 * A page of comments of a post, MV or news, or of the user's replies.
 */
public class TribeCommentData extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		List<TribeCommentInfo> data;

		public List<TribeCommentInfo> getData() {
			return data;
		}
	}
}
