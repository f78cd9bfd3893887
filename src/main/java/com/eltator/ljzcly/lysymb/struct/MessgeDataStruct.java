package com.eltator.ljzcly.lysymb.struct;

// A message of the game's script: {"callName": ..., "value": ...}
public class MessgeDataStruct {
    public String callName;
    public String value;
}
