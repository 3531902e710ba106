// Stand-in for one of the native P2P engine SDK's engines; see P2pEngine.
package com.tvbus.engine;

public class XYCore extends P2pEngine {
    private static final XYCore INSTANCE = new XYCore();

    public static XYCore getInstance() {
        return INSTANCE;
    }
}
