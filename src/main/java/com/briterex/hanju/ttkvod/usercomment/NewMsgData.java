package com.briterex.hanju.ttkvod.usercomment;

import com.briterex.hanju.entity.BaseEntity;

/**
 * The newest comment, like and notice for the message screen.
 */
public class NewMsgData extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		Msg comment;
		Msg praise;
		Msg notify;

		public Msg getComment() {
			return comment;
		}

		public Msg getPraise() {
			return praise;
		}

		public Msg getNotify() {
			return notify;
		}
	}

	/**
	 * nickname and content of a comment or like, summary of a notice.
	 */
	public static class Msg {

		String nickname;
		String content;
		String summary;

		public String getNickname() {
			return nickname;
		}

		public String getContent() {
			return content;
		}

		public String getSummary() {
			return summary;
		}
	}
}
