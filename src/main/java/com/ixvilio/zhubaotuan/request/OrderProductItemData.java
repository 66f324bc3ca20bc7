/*
 * One product line within an order, with its name, logo picture, amounts, commission and process
 * text. Everything is a string except the int status, and the values are exposed through getters
 * only.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrderProductItemData implements Serializable {

	@Expose
	private String product_name;
	@Expose
	private String logo_pic;
	@Expose
	private String goods_amount;
	@Expose
	private String goods_number;
	@Expose
	private String commission;
	@Expose
	private String process;
	/**
	 * Being a primitive, it reads 0 when the reply omits it, never null.
	 */
	@Expose
	private int status;

	public String getProduct_name() {
		return product_name;
	}

	public String getLogo_pic() {
		return logo_pic;
	}

	public String getGoods_amount() {
		return goods_amount;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public String getCommission() {
		return commission;
	}

	public String getProcess() {
		return process;
	}

	public int getStatus() {
		return status;
	}

}
