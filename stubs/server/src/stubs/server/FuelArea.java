/*
 * Stand-in backend, fuel: gas stations, oil cards, oil orders, oil prices: the Api calls of this area of the app (see StandIn).
 */
package stubs.server;

import java.util.Map;

final class FuelArea {
    private final StandIn s;

    FuelArea(StandIn s) { this.s = s; }

    void register(Map<String, StandIn.Handler> routes) {
    }
}
