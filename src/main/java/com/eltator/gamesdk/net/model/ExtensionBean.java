package com.eltator.gamesdk.net.model;

/**
 * The texts of a pay order's extension: what the pay panel shows about the product and its discount.
 */
public class ExtensionBean {
    private String body_block;
    private String desc_block;
    private String title_block;
    private int has_discount;
    private String discount_label;
    private String after_discount_money;

    public String getBody_block() {
        return body_block;
    }

    public String getDesc_block() {
        return desc_block;
    }

    public String getTitle_block() {
        return title_block;
    }

    public int getHas_discount() {
        return has_discount;
    }

    public String getDiscount_label() {
        return discount_label;
    }

    public String getAfter_discount_money() {
        return after_discount_money;
    }
}
