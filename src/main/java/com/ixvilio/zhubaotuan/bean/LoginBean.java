/*
 * Holds the account data returned by login: user id, token, nickname, sex, photo, mobile, shop URL
 * and code image. Only nickname, sex and photo have setters, so only those three can be changed
 * after parsing.
 */
package com.ixvilio.zhubaotuan.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LoginBean implements Serializable {

	@Expose
	private String uid;
	/**
	 * The token is sent as the "token" parameter of requests, as GoodsFragment does.
	 */
	@Expose
	private String token;
	@Expose
	private String nickname;
	@Expose
	private String sex;
	@Expose
	private String photo;
	@Expose
	private String mobile;
	@Expose
	private String shopurl;
	@Expose
	private String codeimage;

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getMobile() {
		return mobile;
	}

	public String getShopurl() {
		return shopurl;
	}

	public String getCodeimage() {
		return codeimage;
	}

}
