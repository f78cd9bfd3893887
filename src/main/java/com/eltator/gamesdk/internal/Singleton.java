package com.eltator.gamesdk.internal;

/**
 * One instance of T, made by of() on the first create().
 */
public abstract class Singleton<T> {
    private T instance;

    public abstract T of();

    public synchronized T create() {
        if (instance == null) {
            instance = of();
        }
        return instance;
    }
}
