/* Stand-in for GSYVideoPlayer (not served by any registry): only the members this app calls. */
package com.shuyu.gsyvideoplayer.listener;

/** Player events. Every method gets the original url and then the title and the player view. */
public interface VideoAllCallBack {
    /** Prepared and started. */
    void onPrepared(String url, Object... objects);

    /** Played to the end. */
    void onAutoComplete(String url, Object... objects);

    /** The media could not be opened or played. */
    void onPlayError(String url, Object... objects);

    /** Tapped the video area while in the error state (playback is retried). */
    void onClickStartError(String url, Object... objects);

    /** Tapped the video area in the normal-size player. */
    void onClickBlank(String url, Object... objects);

    /** Tapped the video area in the fullscreen player. */
    void onClickBlankFullscreen(String url, Object... objects);
}
