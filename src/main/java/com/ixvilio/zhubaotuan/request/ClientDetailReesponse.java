/*
 * Holds one client's detail record, with every field a string filled from a server reply. Remarks
 * is the only value callers can change afterwards, through its setter; the rest are read-only.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ClientDetailReesponse implements Serializable {

	@Expose
	private String uid;
	@Expose
	private String nickname;
	@Expose
	private String mobile;
	@Expose
	private String avatar;
	@Expose
	private String remarks;
	@Expose
	private String consume;
	@Expose
	private String ordetotal;

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getRemarks() {
		return remarks;
	}

	/**
	 * Sets the field on this object only; nothing in this class sends it anywhere.
	 */
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getConsume() {
		return consume;
	}

	public String getOrdetotal() {
		return ordetotal;
	}

}
