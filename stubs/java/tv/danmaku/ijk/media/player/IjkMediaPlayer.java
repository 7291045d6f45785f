/* Stand-in for ijkplayer-java (not served by any registry): only the members this app and its video views use. */
package tv.danmaku.ijk.media.player;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * IMediaPlayer on top of the platform {@link MediaPlayer}. Callbacks arrive on the looper of the
 * thread that created the player. Options set with {@link #setOption} are kept per category; the
 * platform player has no matching switches, so they do not change playback.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final MediaPlayer mPlayer = new MediaPlayer();
    private final Map<Integer, Map<String, Long>> mOptions = new HashMap<>();

    /**
     * Unlike ijkplayer, whose constructor loads and sets up its native player libraries, this one
     * only wraps the platform MediaPlayer created with the field and marks its audio as movie
     * playback.
     */
    public IjkMediaPlayer() {
        mPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build());
    }

    public void setOption(int category, String name, long value) {
        Map<String, Long> options = mOptions.get(category);
        if (options == null) {
            options = new HashMap<>();
            mOptions.put(category, options);
        }
        options.put(name, value);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        mPlayer.setDataSource(path);
    }

    @Override
    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void stop() {
        mPlayer.stop();
    }

    @Override
    public void seekTo(long msec) {
        // The platform seekTo takes int milliseconds, so this cast wraps any position past
        // Integer.MAX_VALUE (about 24.8 days) to a wrong value, while ijkplayer's seekTo passes
        // the full long on.
        mPlayer.seekTo((int) msec);
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    @Override
    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        mPlayer.setDisplay(holder);
    }

    @Override
    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    @Override
    public void release() {
        mPlayer.release();
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        mPlayer.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared(this));
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion(this));
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        mPlayer.setOnErrorListener(listener == null ? null : (mp, what, extra) -> listener.onError(this, what, extra));
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        mPlayer.setOnInfoListener(listener == null ? null : (mp, what, extra) -> listener.onInfo(this, what, extra));
        // The platform player reports a finished seek separately; it is passed on as an info code.
        mPlayer.setOnSeekCompleteListener(listener == null ? null
                : mp -> listener.onInfo(this, MEDIA_INFO_VIDEO_SEEK_RENDERING_START, 0));
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        mPlayer.setOnVideoSizeChangedListener(listener == null ? null
                : (mp, width, height) -> listener.onVideoSizeChanged(this, width, height));
    }
}
