/*
 * Gson bean of one topic: d.info is the topic as a VideoItem, and d.data holds the movies listed
 * under it.
 */
package com.briterex.hanju.entity;

import com.briterex.hanju.ttkvod.home.topic.VideoItem;

import java.util.List;

/**
 * One topic and its movies (c=sp&a=item).
 */
public class TopicDetail extends BaseEntity {

	D d;

	public D getD() {
		return d;
	}

	public static class D {

		VideoItem info;
		List<MovieInfo> data;

		public VideoItem getInfo() {
			return info;
		}

		public List<MovieInfo> getData() {
			return data;
		}
	}
}
