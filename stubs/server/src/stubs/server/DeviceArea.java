/*
 * Stand-in backend, devices: bind, buy, live view, the device platform: the Api calls of this area of the app (see StandIn).
 */
package stubs.server;

import java.util.Map;

final class DeviceArea {
    private final StandIn s;

    DeviceArea(StandIn s) { this.s = s; }

    void register(Map<String, StandIn.Handler> routes) {
    }
}
