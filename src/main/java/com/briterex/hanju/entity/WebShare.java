package com.briterex.hanju.entity;

/**
 * What a web page asks to share through tthj.share(json): the target (weixin, weibo, qq,
 * qq_zone, pengyouquan), title, summary, link and picture.
 */
public class WebShare {

	String type;
	String title;
	String summary;
	String link;
	String pic;

	public String getType() {
		return type == null ? "" : type;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getLink() {
		return link;
	}

	public String getPic() {
		return pic;
	}

	@Override
	public String toString() {
		return "WebShare{type=" + type + ", title=" + title + ", link=" + link + "}";
	}
}
