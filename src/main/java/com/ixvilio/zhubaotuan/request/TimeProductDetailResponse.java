/*
 * One product's detail reply with its names and links, stock and sale flags, several prices,
 * postage, commission, distribution, a start and end time, and a list of GoodsPictureData. Every
 * scalar is a string, so callers parse prices and times themselves. Only url and instore have
 * setters.
 */
package com.ixvilio.zhubaotuan.request;

import com.google.gson.annotations.Expose;
import com.ixvilio.zhubaotuan.bean.GoodsPictureData;
import com.lectek.android.lereader.library.api.JsonObjectRequest;

import java.util.List;

public class TimeProductDetailResponse extends JsonObjectRequest {

	@Expose
	private String ids;
	@Expose
	private String product_name;
	@Expose
	private String logo_pic;
	@Expose
	private String link;
	@Expose
	private String url;
	@Expose
	private String instore;
	@Expose
	private String is_sale;
	@Expose
	private String nomal_price;
	@Expose
	private String wholesale_price;
	@Expose
	private String active_price;
	@Expose
	private String postage;
	@Expose
	private String commission;
	@Expose
	private String distribution;
	@Expose
	private String start_time;
	@Expose
	private String end_time;
	/**
	 * Null when the reply has no bigpic array.
	 */
	@Expose
	private List<GoodsPictureData> bigpic;

	@Override
	protected String onGetUrl() {
		return null;
	}

	public String getIds() {
		return ids;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getLogo_pic() {
		return logo_pic;
	}

	public String getLink() {
		return link;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Replaces the parsed value on this object only.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public String getInstore() {
		return instore;
	}

	/**
	 * Like setUrl, this changes only the local field.
	 */
	public void setInstore(String instore) {
		this.instore = instore;
	}

	public String getIs_sale() {
		return is_sale;
	}

	public String getNomal_price() {
		return nomal_price;
	}

	public String getWholesale_price() {
		return wholesale_price;
	}

	public String getActive_price() {
		return active_price;
	}

	public String getPostage() {
		return postage;
	}

	public String getCommission() {
		return commission;
	}

	public String getDistribution() {
		return distribution;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public List<GoodsPictureData> getBigpic() {
		return bigpic;
	}

}
