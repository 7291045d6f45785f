/* Stand-in for the Jieli DV (dash-cam) SDK (not served by any registry): only the members this app calls. */
package com.jieli.lib.dv.control.player;

import com.jieli.lib.dv.control.model.PictureInfo;

public interface OnFrameListener {
    void onFrame(byte[] frame, PictureInfo info);
}
