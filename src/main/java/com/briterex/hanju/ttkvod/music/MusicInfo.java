package com.briterex.hanju.ttkvod.music;

import java.io.File;
import java.io.Serializable;

/**
 * One OST track. play_data and source go to the parse page; status 1, localUrl, isFromDownload
 * and targetFolder describe a downloaded copy (client side).
 */
public class MusicInfo implements Serializable {

	int id;
	String name;
	String singer;
	String duration;
	int mv_id;
	String play_data;
	String source;
	int status;
	String localUrl;
	int isFromDownload;
	String targetFolder;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSinger() {
		return singer;
	}

	/**
	 * As shown, e.g. "03:45".
	 */
	public String getDuration() {
		return duration;
	}

	public int getMv_id() {
		return mv_id;
	}

	public String getPlay_data() {
		return play_data;
	}

	public String getSource() {
		return source;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public int getIsFromDownload() {
		return isFromDownload;
	}

	public void setIsFromDownload(int isFromDownload) {
		this.isFromDownload = isFromDownload;
	}

	/**
	 * The download task key of this track.
	 */
	public String getDownKey() {
		return "ost_" + id;
	}

	public void setTargetFolder(String targetFolder) {
		this.targetFolder = targetFolder;
	}

	public String getFilePath() {
		String fileName = "ost_" + id + ".mp3";
		return targetFolder == null ? fileName : new File(targetFolder, fileName).getPath();
	}
}
