/*
 * Holds one entry of the limited-time product list, as found in TimeProductResponse's list:
 * prices, commission, supply figures, id, name and logo, each read and written by a getter and
 * setter pair. Every field carries @Expose, so a Gson instance set to exclude unannotated fields
 * maps exactly these from JSON keys of the same names. Although it extends JsonArrayRequest and
 * needs a Context to build, it adds no request behaviour of its own.
 */
package com.ixvilio.zhubaotuan.request;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.lectek.android.lereader.library.api.JsonArrayRequest;

public class TimeProductData extends JsonArrayRequest {
	
	/**
	 * supply_sale and sale_staue are ints, so Gson expects numeric JSON values for them; the other
	 * fields, prices included, are kept as Strings, so no number parsing or rounding happens here.
	 */
	@Expose
	private int supply_sale;
	
	@Expose
	private String wholesale_price;
	
	@Expose
	private String active_price;
	
	@Expose
	private int sale_staue;
	
	@Expose
	private String commission;
	@Expose
	private String nomal_price;
	@Expose
	private String product_id;
	@Expose
	private String supply_amount;
	@Expose
	private String logo_pic;
	@Expose
	private String product_name;

	public int getSupply_sale() {
		return supply_sale;
	}

	public void setSupply_sale(int supply_sale) {
		this.supply_sale = supply_sale;
	}

	public String getWholesale_price() {
		return wholesale_price;
	}

	public void setWholesale_price(String wholesale_price) {
		this.wholesale_price = wholesale_price;
	}

	public String getActive_price() {
		return active_price;
	}

	public void setActive_price(String active_price) {
		this.active_price = active_price;
	}

	public int getSale_staue() {
		return sale_staue;
	}

	public void setSale_staue(int sale_staue) {
		this.sale_staue = sale_staue;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getCommission() {
		return commission;
	}

	public void setCommission(String commission) {
		this.commission = commission;
	}

	public String getDistribution() {
		return distribution;
	}

	public void setDistribution(String distribution) {
		this.distribution = distribution;
	}
	@Expose
	private String distribution;

	public String getNomal_price() {
		return nomal_price;
	}

	public void setNomal_price(String nomal_price) {
		this.nomal_price = nomal_price;
	}

	public String getSupply_amount() {
		return supply_amount;
	}

	public void setSupply_amount(String supply_amount) {
		this.supply_amount = supply_amount;
	}

	public String getLogo_pic() {
		return logo_pic;
	}

	public void setLogo_pic(String logo_pic) {
		this.logo_pic = logo_pic;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	
	
	public TimeProductData(Context context) {
		super(context);

	}

}
