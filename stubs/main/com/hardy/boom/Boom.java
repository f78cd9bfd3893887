package com.hardy.boom;

import android.util.Log;

/**
 * Stands for the Boom analytics library, an outside service that is not rebuilt: a plain
 * stand-in. An event built by create(name), with its status and message, is recorded to the log
 * (tag "Boom") by endEvent().
 */
public class Boom {

    private final String name;
    private boolean status = true;
    private String message = "";

    private Boom(String name) {
        this.name = name;
    }

    public static Boom create(String name) {
        return new Boom(name);
    }

    public Boom status(boolean status) {
        this.status = status;
        return this;
    }

    public Boom message(String message) {
        this.message = message;
        return this;
    }

    public void endEvent() {
        Log.i("Boom", name + " status=" + status + " " + message);
    }
}
