/*
 * Serializable Gson model holding a small and a large image string for one product picture, both
 * marked @Expose.
 */
package com.ixvilio.zhubaotuan.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GoodsPictureData implements Serializable {

	@Expose
	private String thum;// 小图
	@Expose
	private String big;// 大图

	public String getThum() {
		return thum;
	}

	public void setThum(String thum) {
		this.thum = thum;
	}

	public String getBig() {
		return big;
	}

	public void setBig(String big) {
		this.big = big;
	}

}
