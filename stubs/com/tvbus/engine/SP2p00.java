// Stand-in for one of the native P2P engine SDK's engines; see P2pEngine.
package com.tvbus.engine;

public class SP2p00 extends P2pEngine {
    private static final SP2p00 INSTANCE = new SP2p00();

    public static SP2p00 getInstance() {
        return INSTANCE;
    }
}
