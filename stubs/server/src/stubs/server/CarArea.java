/*
 * Stand-in backend, cars, car verification and insurance policies: the Api calls of this area of the app (see StandIn).
 */
package stubs.server;

import java.util.Map;

final class CarArea {
    private final StandIn s;

    CarArea(StandIn s) { this.s = s; }

    void register(Map<String, StandIn.Handler> routes) {
    }
}
