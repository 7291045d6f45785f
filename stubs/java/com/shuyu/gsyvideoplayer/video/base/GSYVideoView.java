/* Stand-in for GSYVideoPlayer (not served by any registry): only the members this app calls. */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.render.GSYTextureView;
import com.shuyu.gsyvideoplayer.utils.Debuger;

import java.io.File;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Base of the player views: inflates getLayoutId(), keeps the play state, talks to
 * GSYVideoManager and puts the video on a GSYTextureView inside R.id.surface_container.
 */
public abstract class GSYVideoView extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected Context mContext;
    protected int mCurrentState = -1;
    /** State to return to when buffering ends. */
    protected int mBackUpPlayingBufferState = -1;
    protected VideoAllCallBack mVideoAllCallBack;
    protected String mOriginUrl;
    protected String mUrl;
    protected String mTitle = "";
    protected boolean mIfCurrentIsFullscreen;
    /** True once this view has started playback. */
    protected boolean mHadPlay;
    /** Rotation for the video view in degrees; the platform player applies file rotation itself, so 0. */
    protected int mRotate;
    protected boolean mLooping;
    protected String mPlayTag = "";
    protected int mPlayPosition = -22;
    protected boolean mReleaseWhenLossAudio = true;
    protected boolean mNeedShowWifiTip = true;
    protected boolean mAutoFullWithSize;
    protected boolean mShowFullAnimation = true;
    /** Kept for callers; this stand-in has no swipe gestures (seek/volume/brightness). */
    protected boolean mIsTouchWiget = true;
    /** A pause requested while preparing; applied once prepared. */
    protected boolean mPauseBeforePrepared;
    protected ViewGroup mTextureViewContainer;
    protected GSYTextureView mTextureView;
    protected Surface mSurface;
    protected AudioManager mAudioManager;

    private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = focusChange -> post(() -> {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            if (mReleaseWhenLossAudio && isCurrentMediaListener()) {
                GSYVideoManager.releaseAllVideos();
            } else {
                onVideoPause();
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            onVideoPause();
        }
    });

    public GSYVideoView(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoView(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /** Called from the constructors: subclass fields with initialisers are not set yet here. */
    protected void init(Context context) {
        mContext = context;
        inflate(context, getLayoutId(), this);
        mTextureViewContainer = findViewById(R.id.surface_container);
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public abstract int getLayoutId();

    /** Moves the UI to a CURRENT_STATE_* and calls the matching changeUiTo* hook. */
    protected abstract void setStateAndUi(int state);

    /** Sets the url (local path or http/rtsp) and title. Returns false if this url is already playing. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (isInPlayingState() && TextUtils.equals(url, mOriginUrl)) {
            return false;
        }
        if (isCurrentMediaListener()) {
            GSYVideoManager.instance().release(this);
        }
        mOriginUrl = url;
        mUrl = url;
        mTitle = title == null ? "" : title;
        resetToNormal();
        return true;
    }

    /**
     * Same as setUp: nothing is opened before playback starts. There is no cache and no request
     * headers in this stand-in, so cachePath and mapHeadData are not used.
     */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        return setUp(url, cacheWithPlay, title);
    }

    /** Starts playback at once (no mobile-network question). */
    public void startPlayLogic() {
        prepareVideo();
    }

    protected void prepareVideo() {
        if (TextUtils.isEmpty(mUrl)) {
            Debuger.printfError("********" + getResources().getString(R.string.no_url));
            return;
        }
        mPauseBeforePrepared = false;
        mBackUpPlayingBufferState = -1;
        addTextureView();
        mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        // last: a url that cannot be opened reports onError at once
        GSYVideoManager.instance().prepare(this, mUrl, mLooping);
    }

    /** Starts the prepared video and reports onPrepared. */
    public void startAfterPrepared() {
        GSYVideoManager.instance().start();
        mHadPlay = true;
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
            return;
        }
        if (isCurrentMediaListener() && (mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            GSYVideoManager.instance().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        mPauseBeforePrepared = false;
        if (isCurrentMediaListener() && mCurrentState == CURRENT_STATE_PAUSE) {
            GSYVideoManager.instance().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** Stops and releases this view's video and shows the normal state again. */
    public void onVideoReset() {
        GSYVideoManager.instance().release(this);
        resetToNormal();
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    protected boolean isCurrentMediaListener() {
        return GSYVideoManager.instance().listener() == this;
    }

    protected boolean isInPlayingState() {
        return isCurrentMediaListener() && (mCurrentState == CURRENT_STATE_PREPAREING
                || mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START);
    }

    /** Whether to ask before playing a network url on a non-Wi-Fi connection. */
    protected boolean isShowNetConfirm() {
        return mNeedShowWifiTip && !TextUtils.isEmpty(mOriginUrl) && !mOriginUrl.startsWith("file")
                && !mOriginUrl.startsWith("/") && !isWifiConnected();
    }

    protected void showWifiDialog() {
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.gsy_tips_not_wifi)
                .setPositiveButton(R.string.gsy_tips_not_wifi_confirm, (dialog, which) -> {
                    dialog.dismiss();
                    startPlayLogic();
                })
                .setNegativeButton(R.string.gsy_tips_not_wifi_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    @SuppressWarnings("deprecation")
    private boolean isWifiConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info == null || info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (SecurityException e) {
            return true;
        }
    }

    /** Puts a new video view into the surface container. */
    protected void addTextureView() {
        if (mTextureViewContainer == null) {
            return;
        }
        removeTextureView();
        mTextureView = new GSYTextureView(getContext(), this);
        mTextureViewContainer.addView(mTextureView, 0, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    protected void removeTextureView() {
        if (mTextureView != null && mTextureViewContainer != null) {
            mTextureViewContainer.removeView(mTextureView);
        }
        mTextureView = null;
    }

    /** Re-measures the video view after GSYVideoType's show type changed. */
    protected void changeTextureViewShowType() {
        if (mTextureView != null) {
            mTextureView.requestLayout();
        }
    }

    public void onSurfaceAvailable(Surface surface) {
        mSurface = surface;
        if (isCurrentMediaListener()) {
            GSYVideoManager.instance().setDisplay(surface);
        }
    }

    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
    }

    public boolean onSurfaceDestroyed(Surface surface) {
        GSYVideoManager.instance().releaseSurface(surface);
        if (mSurface == surface) {
            mSurface = null;
        }
        surface.release();
        return true;
    }

    // ---- events from GSYVideoManager (this view is its current listener) ----

    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        startAfterPrepared();
        if (mPauseBeforePrepared) {
            mPauseBeforePrepared = false;
            onVideoPause();
        }
    }

    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }

    /** The manager gave the player to another view or released it. */
    public void onCompletion() {
        resetToNormal();
    }

    public void onError(int what, int extra) {
        Debuger.printfError("play error " + what + "/" + extra + " " + mOriginUrl);
        GSYVideoManager.instance().release(this);
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
        }
    }

    public void onInfo(int what, int extra) {
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                mBackUpPlayingBufferState = mCurrentState;
                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
            }
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mBackUpPlayingBufferState != -1 && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                setStateAndUi(mBackUpPlayingBufferState);
            }
            mBackUpPlayingBufferState = -1;
        }
    }

    public void onVideoSizeChanged() {
        if (mTextureView != null) {
            GSYVideoManager manager = GSYVideoManager.instance();
            mTextureView.setVideoSize(manager.getVideoWidth(), manager.getVideoHeight());
        }
    }

    private void resetToNormal() {
        mPauseBeforePrepared = false;
        mBackUpPlayingBufferState = -1;
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
        removeTextureView();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    // ---- options ----

    public boolean isLooping() {
        return mLooping;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public boolean isReleaseWhenLossAudio() {
        return mReleaseWhenLossAudio;
    }

    /** On losing audio focus for good: true releases the video, false only pauses it. */
    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        mReleaseWhenLossAudio = releaseWhenLossAudio;
    }

    public boolean isNeedShowWifiTip() {
        return mNeedShowWifiTip;
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        mNeedShowWifiTip = needShowWifiTip;
    }

    public boolean isAutoFullWithSize() {
        return mAutoFullWithSize;
    }

    /** When true, fullscreen stays portrait for a video taller than wide. */
    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public boolean isShowFullAnimation() {
        return mShowFullAnimation;
    }

    /** When true, the fullscreen player fades in. */
    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }
}
