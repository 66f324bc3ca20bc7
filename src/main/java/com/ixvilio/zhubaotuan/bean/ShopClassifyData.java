package com.ixvilio.zhubaotuan.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One shop category read from JSON, with id, title and num. ShopAlertClassifyAdapter records its
 * choices by this id.
 */
public class ShopClassifyData implements Serializable {

	@Expose
	private String id;
	@Expose
	private String title;
	@Expose
	private String num;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getNum() {
		return num;
	}

}
