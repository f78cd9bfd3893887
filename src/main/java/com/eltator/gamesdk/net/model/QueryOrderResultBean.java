package com.eltator.gamesdk.net.model;

/**
 * The server's answer to an order query: errorCode 0 when the order is paid.
 */
public class QueryOrderResultBean {

    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
