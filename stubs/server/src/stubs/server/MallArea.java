/*
 * Stand-in backend, mall browsing: goods, group buys, cart, favourites: the Api calls of this area of the app (see StandIn).
 */
package stubs.server;

import java.util.Map;

final class MallArea {
    private final StandIn s;

    MallArea(StandIn s) { this.s = s; }

    void register(Map<String, StandIn.Handler> routes) {
    }
}
