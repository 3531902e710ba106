// Stand-in for the P2P engine SDK's service of SP2p00; see EngineService.
package com.tvbus.engine;

public class TVService2 extends EngineService {
    @Override
    P2pEngine engine() {
        return SP2p00.getInstance();
    }
}
