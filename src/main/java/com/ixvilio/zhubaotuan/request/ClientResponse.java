/*
 * Holds a count and a list of ClientData as @Expose fields with plain getters and setters, reusing
 * JsonObjectRequest as its base but giving no URL.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;
import com.lectek.android.lereader.library.api.JsonObjectRequest;

import java.util.List;

public class ClientResponse extends JsonObjectRequest {

	/**
	 * Until set, count stays 0 and list stays null.
	 */
	@Expose
	private int count;
	@Expose
	private List<ClientData> list;

	@Override
	protected String onGetUrl() {
		return null;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<ClientData> getList() {
		return list;
	}

	public void setList(List<ClientData> list) {
		this.list = list;
	}

}
