/*
 * Holds the month, last, all and no commission values as @Expose String fields with getters and
 * setters. It extends JsonObjectRequest, but onGetUrl returns null, so it carries no endpoint of
 * its own.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;
import com.lectek.android.lereader.library.api.JsonObjectRequest;

public class CutManagerResponse extends JsonObjectRequest {

	/**
	 * Amounts are kept as Strings, so callers must parse them before doing arithmetic, and a field
	 * that is never set reads as null.
	 */
	@Expose
	private  String month_commission;
	@Expose
	private  String last_commission;
	@Expose
	private  String all_commission;
	@Expose
	private  String no_commission;

	
	public  String getMonth_commission() {
		return month_commission;
	}

	public  void setMonth_commission(String month_commission) {
		this.month_commission = month_commission;
	}

	public  String getLast_commission() {
		return last_commission;
	}

	public  void setLast_commission(String last_commission) {
		this.last_commission = last_commission;
	}

	public  String getAll_commission() {
		return all_commission;
	}

	public  void setAll_commission(String all_commission) {
		this.all_commission = all_commission;
	}

	public  String getNo_commission() {
		return no_commission;
	}

	public  void setNo_commission(String no_commission) {
		this.no_commission = no_commission;
	}

	@Override
	protected String onGetUrl() {
		return null;
	}

}
