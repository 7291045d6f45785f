/* Stand-in for the Jieli DV (dash-cam) SDK (not served by any registry): only the members this app calls. */
package com.jieli.lib.dv.control.utils;

/** Result and error codes: send results of the client and the error type of device messages. */
public final class Code {
    private Code() {
    }

    public static String getCodeDescription(int code) {
        switch (code) {
            case 0:
                return "no error";
            case 1:
                return "success";
            case -1:
                return "not connected";
            case -2:
                return "send failed";
            default:
                return "device error " + code;
        }
    }
}
