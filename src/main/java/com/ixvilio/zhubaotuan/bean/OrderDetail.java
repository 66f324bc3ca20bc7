/*
 * Read-only view of one order parsed from JSON. It holds a status, a name, phone and address, a
 * message, money fields, a URL, the invoice and the list of products.
 */
package com.ixvilio.zhubaotuan.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class OrderDetail implements Serializable {

	/**
	 * The status is an int, while the money fields below stay strings, so amounts come out exactly
	 * as the JSON gave them.
	 */
	@Expose
	private int orderstatus;
	@Expose
	private String name;
	@Expose
	private String phone;
	@Expose
	private String address;
	@Expose
	private String message;
	@Expose
	private String freight;
	@Expose
	private String premium;
	@Expose
	private String product_amount;
	@Expose
	private String order_amount;
	@Expose
	private String url;
	@Expose
	private InvoiceData invoice;
	/**
	 * This stays null if the JSON has no "product" key, because Gson leaves missing fields unset.
	 */
	@Expose
	private List<OrderProductData> product;

	public int getOrderstatus() {
		return orderstatus;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getMessage() {
		return message;
	}

	public String getFreight() {
		return freight;
	}

	public String getPremium() {
		return premium;
	}

	public String getProduct_amount() {
		return product_amount;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getUrl() {
		return url;
	}

	public InvoiceData getInvoice() {
		return invoice;
	}

	public List<OrderProductData> getProduct() {
		return product;
	}

}
