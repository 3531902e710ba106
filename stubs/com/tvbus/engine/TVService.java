// Stand-in for the P2P engine SDK's service of TVCore; see EngineService.
package com.tvbus.engine;

public class TVService extends EngineService {
    @Override
    P2pEngine engine() {
        return TVCore.getInstance();
    }
}
