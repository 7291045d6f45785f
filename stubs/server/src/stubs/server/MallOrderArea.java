/*
 * Stand-in backend, mall orders, after-sales, reviews, addresses: the Api calls of this area of the app (see StandIn).
 */
package stubs.server;

import java.util.Map;

final class MallOrderArea {
    private final StandIn s;

    MallOrderArea(StandIn s) { this.s = s; }

    void register(Map<String, StandIn.Handler> routes) {
    }
}
