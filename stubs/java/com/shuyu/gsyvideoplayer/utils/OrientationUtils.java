/* Stand-in for GSYVideoPlayer (not served by any registry): only the members this app calls. */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * While enabled, turns the activity with the device (portrait / landscape), but only when the
 * activity handles orientation changes itself. Enabled on creation. The player argument is not
 * needed by this stand-in.
 */
public class OrientationUtils {
    private final OrientationEventListener mListener;
    private boolean mEnable;

    public OrientationUtils(final Activity activity, GSYBaseVideoPlayer player) {
        mListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN || activity.isFinishing() || !CommonUtil.canRotate(activity)) {
                    return;
                }
                int wanted;
                if (degrees >= 340 || degrees <= 20) {
                    wanted = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (degrees >= 250 && degrees <= 290) {
                    wanted = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (degrees >= 70 && degrees <= 110) {
                    wanted = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else {
                    return;
                }
                if (activity.getRequestedOrientation() != wanted) {
                    activity.setRequestedOrientation(wanted);
                }
            }
        };
        setEnable(true);
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
        if (enable && mListener.canDetectOrientation()) {
            mListener.enable();
        } else {
            mListener.disable();
        }
    }

    public boolean isEnable() {
        return mEnable;
    }
}
