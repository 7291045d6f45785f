/* Stand-in for the Jieli DV (dash-cam) SDK (not served by any registry): only the members this app calls. */
package com.jieli.lib.dv.control.receiver.listener;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;

public interface OnNotifyListener {
    void onNotify(NotifyInfo info);
}
