/*
 * Read-only view of one product line of an order, parsed from JSON. It holds ids, name, logo
 * picture, time, store and company names, amount, quantity, commission, sub-order amount and an
 * int status.
 */
package com.ixvilio.zhubaotuan.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrderProductData implements Serializable {

	@Expose
	private String id;
	@Expose
	private String product_id;
	@Expose
	private String product_name;
	@Expose
	private String logo_pic;
	@Expose
	private String create_time;
	@Expose
	private String store_name;
	@Expose
	private String company_name;
	@Expose
	private String goods_amount;
	/**
	 * The quantity and the amounts are strings, so callers must parse them before doing any
	 * arithmetic.
	 */
	@Expose
	private String goods_number;
	@Expose
	private String commission;
	@Expose
	private String sub_order_amount;
	@Expose
	private int status;

	public String getId() {
		return id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getLogo_pic() {
		return logo_pic;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getCompany_name() {
		return company_name;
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

	public String getSub_order_amount() {
		return sub_order_amount;
	}

	public int getStatus() {
		return status;
	}

}
