/*
 * Stand-in backend, wallet, tasks and rewards, the community feed: the Api calls of this area of the app (see StandIn).
 */
package stubs.server;

import java.util.Map;

final class WalletArea {
    private final StandIn s;

    WalletArea(StandIn s) { this.s = s; }

    void register(Map<String, StandIn.Handler> routes) {
    }
}
