package com.eltator.gamesdk.net.model;

/**
 * The state of a login scanned on another screen: scanStatus 100 done, 101 and 102 still waiting.
 */
public class QRLoginBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int scanStatus;

        public int getScanStatus() {
            return scanStatus;
        }
    }
}
