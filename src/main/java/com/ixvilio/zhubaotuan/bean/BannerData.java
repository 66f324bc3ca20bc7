/*
 * Read-only holder for a banner's pic, link and typeids strings, filled from JSON through its
 * @Expose fields.
 */
package com.ixvilio.zhubaotuan.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BannerData implements Serializable {

	@Expose
	private String pic;
	@Expose
	private String link;
	@Expose
	private String typeids;

	public String getPic() {
		return pic;
	}

	public String getLink() {
		return link;
	}

	public String getTypeids() {
		return typeids;
	}

}
