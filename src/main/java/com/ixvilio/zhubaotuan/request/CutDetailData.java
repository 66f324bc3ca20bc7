package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One commission record: the order it came from, the goods, the amount and when it was made.
 */
public class CutDetailData implements Serializable {

	@Expose
	private String order_sn;
	@Expose
	private String product_name;
	@Expose
	private String commission;
	@Expose
	private String create_time;

	public String getOrder_sn() {
		return order_sn;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getCommission() {
		return commission;
	}

	public String getCreate_time() {
		return create_time;
	}

}
