/*
 * Gson model for one product entry, holding prices, commission, sales, stock, picture, name, link
 * and ids. Every field carries @Expose, so it is kept when Gson filters by that annotation. All
 * values, including prices and counts, stay strings, so callers must parse them before doing
 * arithmetic. Being Serializable, it can travel in an Intent or Bundle extra.
 */
package com.ixvilio.zhubaotuan.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GoodsData implements Serializable {

    /**
     * Stored exactly as the JSON string, so parsing happens at the point of use.
     */
    @Expose
    private String mark_price;// 市场价
    @Expose
    private String commission;//佣金
    @Expose
    private String link;//商品链接
    /**
     * Because no SerializedName is given, the JSON name is "ids", while the accessors are getId
     * and setId.
     */
    @Expose
    private String ids;
    @Expose
    private String supply_sale;// 累积销量
    @Expose
    private String wholesale_price;// 批发价
    @Expose
    private String product_name;// 商品名称
    @Expose
    private String logo_pic;// 商品图片
    @Expose
    private String supply_amount;// 剩余数量
    @Expose
    private String distribution;// 代理
    /**
     * Kept separately from ids; each has its own accessor pair.
     */
    @Expose
    private String product_id;// 商品id
    
    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getId() {
        return ids;
    }

    public void setId(String id) {
        this.ids = id;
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

    public String getWholesale_price() {
        return wholesale_price;
    }

    public void setWholesale_price(String wholesale_price) {
        this.wholesale_price = wholesale_price;
    }

    public String getMark_price() {
        return mark_price;
    }

    public void setMark_price(String mark_price) {
        this.mark_price = mark_price;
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

    public String getSupply_sale() {
        return supply_sale;
    }

    public void setSupply_sale(String supply_sale) {
        this.supply_sale = supply_sale;
    }
    
    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
