/*
 * Holds one stored message: its id, title, content, creation time and a read flag kept as a
 * string. MessageDao fills it through the setters from a database row.
 */
package com.ixvilio.zhubaotuan.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MessageBean implements Serializable {

	@Expose
	private int id;
	@Expose
	private String title;
	@Expose
	private String content;
	@Expose
	private String createTime;
	/**
	 * MessageDao writes "1" here for unread and "0" for read.
	 */
	@Expose
	private String isread;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

}
