/* Stand-in for the Jieli DV (dash-cam) SDK (not served by any registry): only the members this app calls. */
package com.jieli.lib.dv.control.connect.listener;

/** Connection state of the device client; see Constants.getConnectDescription for the values. */
public interface OnConnectStateListener {
    void onStateChanged(Integer state);
}
