package com.briterex.hanju.entity;

import java.io.Serializable;

/**
 * What DiuVideoView2 plays: the source address, the title shown over it and the cover picture.
 */
public class VideoInfo implements Serializable {

	String title;
	String poster;
	String source_url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public String getSource_url() {
		return source_url;
	}

	public void setSource_url(String source_url) {
		this.source_url = source_url;
	}
}
