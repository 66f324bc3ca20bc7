/*
 * One search menu entry that holds only a name string, read through its getter.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SearchProductMenuData implements Serializable {

	@Expose
	private String name;

	public String getName() {
		return name;
	}

}
