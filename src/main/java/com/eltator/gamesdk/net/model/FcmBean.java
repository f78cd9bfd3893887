package com.eltator.gamesdk.net.model;

/**
 * The anti-addiction answer for an account.
 */
public class FcmBean extends BaseDataV2 {
}
