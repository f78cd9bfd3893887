package com.eltator.ljzcly.lysymb.struct;

import java.util.HashMap;

// The login state: 0 idle, 1 login requested, 2 logged in (data is what the game was sent)
public class LoginData {
    public int loginState = 0;
    public HashMap<String, Object> data;

    public void clear() {
        loginState = 0;
        data = null;
    }
}
