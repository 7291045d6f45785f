/*
 * Stand-in backend, home tab, all functions, search, web pages, push: the Api calls of this area of the app (see StandIn).
 */
package stubs.server;

import java.util.Map;

final class HomeArea {
    private final StandIn s;

    HomeArea(StandIn s) { this.s = s; }

    void register(Map<String, StandIn.Handler> routes) {
    }
}
