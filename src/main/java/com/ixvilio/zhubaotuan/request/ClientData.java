/*
 * Carries one client's uid, name, avatar and consume value as strings read from a server reply.
 * They are exposed only through getters, and there are no setters.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ClientData implements Serializable {

	@Expose
	private String uid;
	@Expose
	private String name;
	@Expose
	private String avatar;
	@Expose
	private String consume;

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getConsume() {
		return consume;
	}

}
