/*
 * Plays one local path or network address through an IjkMediaPlayer that draws on a child
 * SurfaceView, and keeps the picture at the video's aspect ratio. Two state fields drive it.
 * mCurrentState follows what the player has actually reached, while mTargetState records what
 * callers asked for, so a start or seekTo issued before preparation takes effect in onPrepared. A
 * player is only created once both a path and a surface exist, by whichever of setVideoPath or
 * surfaceCreated comes last. Player callbacks update state first and then forward to the listeners
 * set from outside.
 */
package uni.dcloud.io.uniplugin_dvrunning.ui.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放控件：FrameLayout + SurfaceView + IjkMediaPlayer，播放本地路径或网络地址。
 * 准备、完成、错误、信息回调原样转给外部监听；未准备好时的 pause/seekTo/getDuration 不会抛异常。
 */
public class IjkVideoView extends FrameLayout {
    /**
     * Player states; only PREPARED, PLAYING, PAUSED and COMPLETED count as playback states in
     * isInPlaybackState.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private final SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private IMediaPlayer mMediaPlayer;
    private String mPath;
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    /**
     * Pending seek in milliseconds, applied in onPrepared; 0 means none, so seekTo(0) before
     * preparation behaves the same as no seek.
     */
    private int mSeekWhenPrepared;
    private int mVideoWidth;
    private int mVideoHeight;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSurfaceView = new SurfaceView(context);
        // Field initializers run before this constructor body, so mSurfaceCallback is already set
        // when it is registered here.
        mSurfaceView.getHolder().addCallback(mSurfaceCallback);
        // Gravity.CENTER keeps the surface centred when onMeasure makes it smaller than this view.
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** 设置播放地址（本地路径或 http/rtsp 地址），有画面时立即开始准备 */
    public void setVideoPath(String path) {
        mPath = path;
        // Drops any seek pending for the previous source so it is not applied to the new one.
        mSeekWhenPrepared = 0;
        // Returns early while there is no surface; surfaceCreated calls it again later.
        openVideo();
        requestLayout();
        invalidate();
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            setKeepScreenOn(true);
        }
        // Recorded even when not yet prepared, so onPrepared calls start again once the player is
        // ready.
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
            setKeepScreenOn(false);
        }
        // Setting the target also cancels a start that was requested before preparation finished.
        mTargetState = STATE_PAUSED;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /** 时长（毫秒），未准备好时为 -1 */
    public int getDuration() {
        // The player reports a long millisecond value, which is narrowed to int here.
        return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : -1;
    }

    /** 当前位置（毫秒），未准备好时为 0 */
    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    /** 跳转（毫秒）；未准备好时记下，准备完成后再跳 */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            // The seek went straight to the player, so nothing stays pending.
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    /** 停止并释放播放器 */
    public void stopPlayback() {
        // release resets mCurrentState to IDLE. mPath stays set, so a later surfaceCreated
        // prepares the same source again, but it does not start because the target is IDLE.
        release();
        mTargetState = STATE_IDLE;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    private boolean isInPlaybackState() {
        // Guards every direct call on mMediaPlayer: true only with a live player in PREPARED,
        // PLAYING, PAUSED or COMPLETED.
        return mMediaPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
    }

    private void openVideo() {
        if (mPath == null || mSurfaceHolder == null) {
            // 画面还没创建好，等 surfaceCreated 再打开
            return;
        }
        // Frees any previous player before a new one is made; this also resets mCurrentState to
        // IDLE.
        release();
        IjkMediaPlayer player = new IjkMediaPlayer();
        player.setOnPreparedListener(mPreparedListener);
        player.setOnCompletionListener(mCompletionListener);
        player.setOnErrorListener(mErrorListener);
        player.setOnInfoListener(mInfoListener);
        player.setOnVideoSizeChangedListener(mSizeChangedListener);
        // Assigned before setDataSource, so a later release frees it even when setup fails below.
        mMediaPlayer = player;
        try {
            player.setDataSource(mPath);
            player.setDisplay(mSurfaceHolder);
            player.prepareAsync();
            mCurrentState = STATE_PREPARING;
        } catch (Exception e) {
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            // Sends the setup failure down the same path as a player-reported error, so the
            // outside error listener hears of it.
            mErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mCurrentState = STATE_IDLE;
        setKeepScreenOn(false);
    }

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Now in a playback state, so the seekTo and start below act on the player directly
            // instead of only recording.
            mCurrentState = STATE_PREPARED;
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            // Video size is now known, so onMeasure can fit the surface to it.
            requestLayout();
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
            }
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // COMPLETED still counts as a playback state, so a later start calls
            // mMediaPlayer.start again.
            mCurrentState = STATE_COMPLETED;
            mTargetState = STATE_COMPLETED;
            setKeepScreenOn(false);
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            setKeepScreenOn(false);
            // 外部没处理时返回 false，播放器随后会报完成
            return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Returns false when no outside listener is set.
            return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
            mVideoWidth = width;
            mVideoHeight = height;
            // A new size means a new aspect-fit surface size in onMeasure.
            requestLayout();
        }
    };

    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceHolder = holder;
            // A player that outlived an earlier surface is reattached; otherwise this may be the
            // surface openVideo was waiting for.
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(holder);
            } else {
                openVideo();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // 画面没了播放器照样保留，画面重建时再接上
            mSurfaceHolder = null;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
            }
        }
    };

    /** 画面按视频宽高比居中缩放到控件内 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the view and its child first, which gives the size available to the picture.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Until both sizes are known, the surface keeps the full-view size from super.onMeasure.
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        int w = width;
        // Fits to the width first, using a long product so large sizes cannot overflow: a
        // 1080x1920 view with 1920x1080 video gives h = 1080*1080/1920 = 607, so the surface is
        // 1080x607.
        int h = (int) ((long) width * mVideoHeight / mVideoWidth);
        // Too tall for the view, so fit the height instead: a 1920x1080 view with 1080x1920 video
        // gives 3413 > 1080, so h = 1080 and w = 1080*1080/1920 = 607.
        if (h > height) {
            h = height;
            w = (int) ((long) height * mVideoWidth / mVideoHeight);
        }
        mSurfaceView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }
}
