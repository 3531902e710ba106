// Stand-in for one of the native P2P engine SDK's engines; see P2pEngine.
package com.tvbus.engine;

public class TVCore extends P2pEngine {
    private static final TVCore INSTANCE = new TVCore();

    public static TVCore getInstance() {
        return INSTANCE;
    }
}
