/*
 * Stand-in backend, stores and store-service orders: the Api calls of this area of the app (see StandIn).
 */
package stubs.server;

import java.util.Map;

final class StoreArea {
    private final StandIn s;

    StoreArea(StandIn s) { this.s = s; }

    void register(Map<String, StandIn.Handler> routes) {
    }
}
