/*
 * Gson bean of a topic page; each entry of getD().getData() is a VideoItem, the same type
 * TopicDetail uses.
 */
package com.briterex.hanju.entity;

import com.briterex.hanju.ttkvod.home.topic.VideoItem;

import java.util.List;

/**
 * A page of topics (c=sp&a=list).
 */
public class TopicList extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		List<VideoItem> data;

		public List<VideoItem> getData() {
			return data;
		}
	}
}
