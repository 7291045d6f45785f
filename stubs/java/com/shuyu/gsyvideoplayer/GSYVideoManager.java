/* Stand-in for GSYVideoPlayer (not served by any registry): only the members this app calls. */
package com.shuyu.gsyvideoplayer;

import android.view.Surface;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Holds the one media player shared by all player views: only one video plays at a time. The view
 * that prepared last is the current listener and gets the player's events; preparing another
 * view resets the previous one to its normal state. Use from the main thread.
 */
public class GSYVideoManager implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnVideoSizeChangedListener {

    private static GSYVideoManager sInstance;

    private IMediaPlayer mPlayer;
    private GSYVideoView mListener;
    private Surface mSurface;
    private List<VideoOptionModel> mOptions = new ArrayList<>();

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /** Pauses the current video (call from the host's onPause). */
    public static void onPause() {
        GSYVideoView listener = instance().mListener;
        if (listener != null) {
            listener.onVideoPause();
        }
    }

    /** Resumes the current video if it was paused (call from the host's onResume). */
    public static void onResume() {
        GSYVideoView listener = instance().mListener;
        if (listener != null) {
            listener.onVideoResume();
        }
    }

    /** Releases the player; the view that was playing goes back to its normal state. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        GSYVideoView listener = manager.mListener;
        manager.mListener = null;
        manager.releasePlayer();
        if (listener != null) {
            listener.onCompletion();
        }
    }

    /** Options set on every player made from now on. */
    public void setOptionModelList(List<VideoOptionModel> options) {
        mOptions = options;
    }

    public GSYVideoView listener() {
        return mListener;
    }

    /** Hands the running player to another view (fullscreen copy and back). */
    public void setListener(GSYVideoView listener) {
        mListener = listener;
    }

    /** Opens url for view; the player's events go to view from now on. */
    public void prepare(GSYVideoView view, String url, boolean looping) {
        GSYVideoView previous = mListener;
        mListener = view;
        releasePlayer();
        if (previous != null && previous != view) {
            previous.onCompletion();
        }
        IjkMediaPlayer player = new IjkMediaPlayer();
        for (VideoOptionModel option : mOptions) {
            player.setOption(option.getCategory(), option.getName(), option.getValue());
        }
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnVideoSizeChangedListener(this);
        mPlayer = player;
        try {
            player.setLooping(looping);
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** Releases the player if view is the current listener. No event is sent to the view. */
    public void release(GSYVideoView view) {
        if (mListener == view) {
            mListener = null;
            releasePlayer();
        }
    }

    public void setDisplay(Surface surface) {
        mSurface = surface;
        if (mPlayer != null) {
            try {
                mPlayer.setSurface(surface);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /** Drops surface from the player if it is the one in use (its view went away). */
    public void releaseSurface(Surface surface) {
        if (surface != null && surface == mSurface) {
            setDisplay(null);
        }
    }

    public void start() {
        try {
            if (mPlayer != null) {
                mPlayer.start();
            }
        } catch (IllegalStateException ignored) {
        }
    }

    public void pause() {
        try {
            if (mPlayer != null) {
                mPlayer.pause();
            }
        } catch (IllegalStateException ignored) {
        }
    }

    public void seekTo(long msec) {
        try {
            if (mPlayer != null) {
                mPlayer.seekTo(msec);
            }
        } catch (IllegalStateException ignored) {
        }
    }

    public long getCurrentPosition() {
        try {
            return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public long getDuration() {
        try {
            return mPlayer != null ? mPlayer.getDuration() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public int getVideoWidth() {
        return mPlayer != null ? mPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mPlayer != null ? mPlayer.getVideoHeight() : 0;
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mSurface = null;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (mp == mPlayer && mListener != null) {
            mListener.onPrepared();
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (mp == mPlayer && mListener != null) {
            mListener.onAutoCompletion();
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        if (mp == mPlayer && mListener != null) {
            mListener.onError(what, extra);
        }
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (mp == mPlayer && mListener != null) {
            mListener.onInfo(what, extra);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
        if (mp == mPlayer && mListener != null) {
            mListener.onVideoSizeChanged();
        }
    }
}
