/*
 * Carries a single url string read from a server reply, exposed only through its getter.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AddSaleData implements Serializable {

	@Expose
	private String url;

	public String getUrl() {
		return url;
	}

}
