package com.eltator.gamesdk.lifecycle;

import com.eltator.gamesdk.model.bo.Intention;
import com.google.gson.Gson;
import com.hardy.boom.Boom;

/**
 * Hands the SDK's pay steps on to the analytics framework: the panel opened for an order
 * (checkout) and the order paid (purchase).
 */
public class FrameworkLifecycleProxy {

    private static final FrameworkLifecycleProxy instance = new FrameworkLifecycleProxy();

    public static FrameworkLifecycleProxy of() {
        return instance;
    }

    public void onCheckout(Intention intention) {
        Boom.create("checkout").message(new Gson().toJson(intention)).endEvent();
    }

    public void onPurchase(Intention intention) {
        Boom.create("purchase").message(new Gson().toJson(intention)).endEvent();
    }
}
