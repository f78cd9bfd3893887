/*
 * A single callback method that takes no arguments and returns nothing.
 */
package com.eltator.ljzcly.lysymb.struct;

public interface UnzipCallback {
    void callback();
}
