/*
 * One menu entry: a category_id and a display name, both strings read from a reply.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ProductMenuData implements Serializable {

	@Expose
	private String category_id;
	@Expose
	private String name;

	public String getCategory_id() {
		return category_id;
	}

	public String getName() {
		return name;
	}

}
