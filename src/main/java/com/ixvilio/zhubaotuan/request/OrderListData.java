/*
 * One order: its id, order_sn and create_time strings plus the products in it as
 * OrderProductItemData. Values come from a reply and are read through getters only.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class OrderListData implements Serializable {

	@Expose
	private String id;
	@Expose
	private String order_sn;
	@Expose
	private String create_time;
	@Expose
	private List<OrderProductItemData> product;

	public String getId() {
		return id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getCreate_time() {
		return create_time;
	}

	/**
	 * Null when the reply carries no product array, because Gson leaves absent fields unset.
	 */
	public List<OrderProductItemData> getProduct() {
		return product;
	}

}
