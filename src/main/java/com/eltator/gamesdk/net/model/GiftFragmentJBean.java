package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * The gift list (do=gamecode) and the number case's claimed gifts.
 */
public class GiftFragmentJBean {

    private List<GiftDatas> data;

    public List<GiftDatas> getData() {
        return data;
    }
}
