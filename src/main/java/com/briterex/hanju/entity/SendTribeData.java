package com.briterex.hanju.entity;

import java.io.Serializable;

/**
 * Answer to publishing a post; type (0 text, 1 image, 2 gif) is set by the client.
 */
public class SendTribeData extends BaseEntity implements Serializable {

	D d;

	public D getD() {
		return d;
	}

	public static class D implements Serializable {

		int postid;
		int publish_post;
		int is_up;
		int isAddStarValue;
		int type;

		public int getPostid() {
			return postid;
		}

		public int getPublish_post() {
			return publish_post;
		}

		public int getIs_up() {
			return is_up;
		}

		public int getIsAddStarValue() {
			return isAddStarValue;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
