package com.eltator.ljzcly.lysymb.struct;

// The game's request to save the file at the URL "from" under the name "to"
public class SavaFileObj {
    public String from;
    public String to;
}
