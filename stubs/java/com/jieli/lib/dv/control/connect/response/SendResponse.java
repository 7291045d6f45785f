/* Stand-in for the Jieli DV (dash-cam) SDK (not served by any registry): only the members this app calls. */
package com.jieli.lib.dv.control.connect.response;

/** Result of a request sent to the device: 1 = sent, anything else = failed (see Code.getCodeDescription). */
public interface SendResponse {
    void onResponse(Integer code);
}
