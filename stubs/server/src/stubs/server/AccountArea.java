/*
 * Stand-in backend, account, profile and settings: the Api calls of this area of the app (see StandIn).
 */
package stubs.server;

import java.util.Map;

final class AccountArea {
    private final StandIn s;

    AccountArea(StandIn s) { this.s = s; }

    void register(Map<String, StandIn.Handler> routes) {
    }
}
