/*
 * One entry with three int codes, a text title and content, a create_time string and a list of
 * ReturnImgData. Fields come from a reply and are read through getters. The int codes default to 0
 * when absent, and img defaults to null.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;
import com.ixvilio.zhubaotuan.bean.ReturnImgData;

import java.io.Serializable;
import java.util.List;

public class ReturnBarterDetail implements Serializable {

	@Expose
	private int type;
	@Expose
	private int ico;
	@Expose
	private int inputs;
	@Expose
	private String title;
	@Expose
	private String content;
	@Expose
	private String create_time;
	@Expose
	private List<ReturnImgData> img;

	public int getType() {
		return type;
	}

	public int getIco() {
		return ico;
	}

	public int getInputs() {
		return inputs;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public List<ReturnImgData> getImg() {
		return img;
	}

}
