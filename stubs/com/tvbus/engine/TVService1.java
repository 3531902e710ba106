// Stand-in for the P2P engine SDK's service of TVP2p1; see EngineService.
package com.tvbus.engine;

public class TVService1 extends EngineService {
    @Override
    P2pEngine engine() {
        return TVP2p1.getInstance();
    }
}
