// Stand-in for the P2P engine SDK's service of XYCore; see EngineService.
package com.tvbus.engine;

public class XYService extends EngineService {
    @Override
    P2pEngine engine() {
        return XYCore.getInstance();
    }
}
