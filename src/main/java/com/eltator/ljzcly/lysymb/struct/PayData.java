/*
 * Carries the game's payment request as public fields: product, price, amounts, role and server
 * details, and an order id.
 */
package com.eltator.ljzcly.lysymb.struct;

// The game's pay request
public class PayData {
    public String uid;
    public int buyNum;
    public int coin;
    public String ext;
    public float money;
    public String product_id;
    public String product_name;
    public String product_desc;
    public String role_id;
    public String role_name;
    public String role_level;
    public String server_id;
    public String server_name;
    public String order_id;
    public String vip;
}
