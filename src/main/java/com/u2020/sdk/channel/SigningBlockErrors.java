package com.u2020.sdk.channel;

final class SigningBlockErrors {
    private SigningBlockErrors() {
    }

    // The file has no readable APK signing block.
    static final class SigningBlockError extends Exception {
        SigningBlockError(String message) {
            super(message);
        }
    }
}
