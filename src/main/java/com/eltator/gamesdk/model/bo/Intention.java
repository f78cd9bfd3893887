package com.eltator.gamesdk.model.bo;

/**
 * What a lifecycle step is about: its object and an extra word (such as the pay channel).
 */
public class Intention {

    private Object obj;
    private String ext;

    public static Intention of() {
        return new Intention();
    }

    public Intention setObj(Object obj) {
        this.obj = obj;
        return this;
    }

    public Intention setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public Object getObj() {
        return obj;
    }

    public String getExt() {
        return ext;
    }
}
