package com.eltator.gamesdk.net.model;

/**
 * A reply of the v2 API: errorCode 0 means success; sessionId names the session or the code request
 * that the reply opened.
 */
public class BaseDataV2 {
    private int errorCode;
    private String errorMessage;
    private String sessionId;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getSessionId() {
        return sessionId;
    }
}
