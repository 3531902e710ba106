// Stand-in for one of the native P2P engine SDK's engines; see P2pEngine.
package com.tvbus.engine;

public class TVP2p1 extends P2pEngine {
    private static final TVP2p1 INSTANCE = new TVP2p1();

    public static TVP2p1 getInstance() {
        return INSTANCE;
    }
}
