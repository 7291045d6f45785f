/*
 * Stand-in backend, coupons, gift pack and audio/video membership: the Api calls of this area of the app (see StandIn).
 */
package stubs.server;

import java.util.Map;

final class CouponArea {
    private final StandIn s;

    CouponArea(StandIn s) { this.s = s; }

    void register(Map<String, StandIn.Handler> routes) {
    }
}
