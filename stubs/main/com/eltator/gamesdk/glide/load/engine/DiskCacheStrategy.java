package com.eltator.gamesdk.glide.load.engine;

/**
 * Stands for Glide's disk cache choice (see com.eltator.gamesdk.glide.Glide): the one value the SDK
 * names; the replacement keeps images in memory only.
 */
public enum DiskCacheStrategy {
    SOURCE
}
