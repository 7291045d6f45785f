/*
 * Keeps at most one IjkVideoView playing. play stops the previously used view when it is a
 * different one, then sets the path and starts. Calling start right after setVideoPath only
 * records the target, so playback begins once preparation ends.
 */
package uni.dcloud.io.uniplugin_dvrunning.util;

import uni.dcloud.io.uniplugin_dvrunning.ui.widget.media.IjkVideoView;

/**
 * 播放对象管理：同一时间只播放一个设备文件，换文件或 release 时停掉前一个。
 */
public class PlaybackManager {
    private static IjkVideoView sVideoView;

    private PlaybackManager() {
    }

    public static void play(IjkVideoView videoView, String path) {
        if (sVideoView != null && sVideoView != videoView) {
            sVideoView.stopPlayback();
        }
        sVideoView = videoView;
        videoView.setVideoPath(path);
        videoView.start();
    }

    public static void release() {
        if (sVideoView != null) {
            sVideoView.stopPlayback();
        }
        // Cleared after stopping so that a later play does not stop a view that is already
        // stopped.
        sVideoView = null;
    }
}
