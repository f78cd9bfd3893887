package com.eltator.gamesdk.data;

public final class R {

    private R() {}
    public static final class string{
        private string(){}

        public static final int app_name = 0x7f090000;
    }
    public static final class id {
        private id() {}

        public static final int none = 0x7f060012;
        public static final int scrollView = 0x7f06001a;
    }
}
