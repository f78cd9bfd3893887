package com.eltator.gamesdk.net.model;

/**
 * A gift of the gift list (do=gamecode) or of the number case: had is 1 once this user claimed
 * it, code is then the claimed code.
 */
public class GiftDatas {

    private String hd;
    private String name;
    private String content;
    private String usage;
    private String num;
    private String e_date;
    private String img;
    private int had;
    private String code;

    public String getHd() {
        return hd;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getUsage() {
        return usage;
    }

    public String getNum() {
        return num;
    }

    public String getE_date() {
        return e_date;
    }

    public String getImg() {
        return img;
    }

    public int getHad() {
        return had;
    }

    public String getCode() {
        return code;
    }
}
