/*
 * An action API reply that also carries a sessionid string.
 */
package com.eltator.gamesdk.net.model;

public class CommentHttpResult extends BaseData {
    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }
}
