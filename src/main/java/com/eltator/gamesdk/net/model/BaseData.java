package com.eltator.gamesdk.net.model;

/**
 * A reply of the action API (do=...): ret 1 means the action was done, any other ret comes with msg.
 */
public class BaseData {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
