/* Stand-in for the Jieli DV (dash-cam) SDK (not served by any registry): only the members this app calls. */
package com.jieli.lib.dv.control.utils;

/** Connection states reported through OnConnectStateListener. */
public final class Constants {
    private Constants() {
    }

    public static String getConnectDescription(int state) {
        switch (state) {
            case 0:
                return "connected";
            case 1:
                return "disconnected";
            case -1:
                return "closed";
            case 3:
                return "connect failed";
            case 4:
                return "connection lost";
            default:
                return "unknown state " + state;
        }
    }
}
