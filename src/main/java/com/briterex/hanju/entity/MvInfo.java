/*
 * Serializable MV bean parsed from the server's JSON. Only targetFolder is filled on the client,
 * through setTargetFolder, and getFilePath joins it with the file name that getFileName builds
 * from the id.
 */
package com.briterex.hanju.entity;

import java.io.File;
import java.io.Serializable;

/**
 * One MV. play_data and source go to the parse page; targetFolder is where its download lies
 * (client side), named by getFileName.
 */
public class MvInfo implements Serializable {

	int id;
	String name;
	String pic;
	String singer;
	int ost_id;
	String ost_name;
	String description;
	int comment_num;
	int view_num;
	String play_data;
	String source;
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

	public String getPic() {
		return pic;
	}

	public String getSinger() {
		return singer;
	}

	public int getOst_id() {
		return ost_id;
	}

	public String getOst_name() {
		return ost_name;
	}

	public String getDescription() {
		return description;
	}

	public int getComment_num() {
		return comment_num;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

	public int getView_num() {
		return view_num;
	}

	public String getPlay_data() {
		return play_data;
	}

	public String getSource() {
		return source;
	}

	/**
	 * The download task key of this MV.
	 */
	public String getDownKey() {
		return "mv_" + id;
	}

	/**
	 * Built from the download key plus ".mp4", so MV 42 is saved as mv_42.mp4, and two MVs share a
	 * file only when they share an id.
	 */
	public String getFileName() {
		return "mv_" + id + ".mp4";
	}

	public void setTargetFolder(String targetFolder) {
		this.targetFolder = targetFolder;
	}

	public String getFilePath() {
		// Without a folder this returns the bare name, a relative path; with a folder such as
		// /x/mv and id 42 it returns /x/mv/mv_42.mp4.
		return targetFolder == null ? getFileName() : new File(targetFolder, getFileName()).getPath();
	}
}
