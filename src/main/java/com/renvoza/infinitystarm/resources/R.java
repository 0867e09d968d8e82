package com.renvoza.infinitystarm.resources;

public final class R {

    private R() {
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int app_icon = 0x7f060056;
    }
}
