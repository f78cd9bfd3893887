package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * The server's list of the accounts played on this device (do=getuuid), newest last.
 */
public class GetUuidBean extends BaseData {
    private List<LoginInfo> data;

    public List<LoginInfo> getData() {
        return data;
    }
}
