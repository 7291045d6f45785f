/* Stand-in for GSYVideoPlayer (not served by any registry): only the members this app calls. */
package com.shuyu.gsyvideoplayer.utils;

/**
 * How the video is fitted into the player (applies to every player):
 * 0 keep the video's aspect ratio inside the view, 1 a 16:9 box, 2 a 4:3 box,
 * 4 keep the aspect ratio and fill the view (cropping), -4 stretch to the view.
 */
public final class GSYVideoType {
    private static int sShowType = 0;

    private GSYVideoType() {
    }

    public static void setShowType(int type) {
        sShowType = type;
    }

    public static int getShowType() {
        return sShowType;
    }
}
