package com.ixvilio.zhubaotuan.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Pairs a small and a big image path for one picture, read from JSON.
 */
public class ReturnImgData implements Serializable {

	@Expose
	private String small;
	@Expose
	private String big;

	public String getSmall() {
		return small;
	}

	public String getBig() {
		return big;
	}

}
