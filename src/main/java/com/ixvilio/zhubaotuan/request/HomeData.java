/*
 * Holds home summary values: order and visitor counts as ints and two commission amounts as
 * Strings, all as @Expose fields with getters and setters. The class is Serializable.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class HomeData implements Serializable {

	/**
	 * Until set, the int fields default to 0 and the String fields to null.
	 */
	@Expose
	private int order;
	@Expose
	private int visitor;
	@Expose
	private  String month_commission;
	@Expose
	private  String all_commission;


	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getVisitor() {
		return visitor;
	}

	public void setVisitor(int visitor) {
		this.visitor = visitor;
	}

	public  String getMonth_commission() {
		return month_commission;
	}

	public  void setMonth_commission(String month_commission) {
		this.month_commission = month_commission;
	}

	public  String getAll_commission() {
		return all_commission;
	}

	public  void setAll_commission(String all_commission) {
		this.all_commission = all_commission;
	}

}
