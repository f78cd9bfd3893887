package com.eltator.gamesdk.net.model;

/**
 * The server's answer to an order query: errorCode 0 when the order is paid.
 */
public class QueryOrderResultBean extends BaseDataV2 {
}
