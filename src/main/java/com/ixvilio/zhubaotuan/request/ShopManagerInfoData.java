/*
 * A shop's name, desccredit, url and avatar as strings. Name and desccredit have setters, so
 * callers can change them after parsing; url and avatar stay read-only.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ShopManagerInfoData implements Serializable {

	@Expose
	private String store_name;
	@Expose
	private String store_desccredit;
	@Expose
	private String store_url;
	@Expose
	private String store_avatar;

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getStore_desccredit() {
		return store_desccredit;
	}

	public void setStore_desccredit(String store_desccredit) {
		this.store_desccredit = store_desccredit;
	}

	public String getStore_url() {
		return store_url;
	}

	public String getStore_avatar() {
		return store_avatar;
	}

}
