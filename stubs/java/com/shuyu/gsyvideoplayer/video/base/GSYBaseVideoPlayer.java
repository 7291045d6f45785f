/* Stand-in for GSYVideoPlayer (not served by any registry): only the members this app calls. */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;

/**
 * Fullscreen: a new player of the same class (built with its (Context, Boolean) constructor) is
 * put over the activity's content view and takes over the running video; the back key, the back
 * button or the fullscreen button of that copy bring the video back to this player.
 */
public abstract class GSYBaseVideoPlayer extends GSYVideoControlView {
    /** On the fullscreen copy: the player it was opened from. */
    private GSYBaseVideoPlayer mSmallPlayer;
    private boolean mHidActionBar;
    private boolean mHidStatusBar;
    private boolean mChangedOrientation;
    private int mSavedOrientation;
    private int mSavedSystemUi;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        if (isInEditMode()) {
            return;
        }
        if (mFullscreenButton != null) {
            mFullscreenButton.setOnClickListener(v -> {
                if (mIfCurrentIsFullscreen) {
                    clearFullscreenLayout();
                } else {
                    startWindowFullscreen(getContext(), true, true);
                }
            });
        }
        if (mBackButton != null) {
            mBackButton.setOnClickListener(v -> {
                if (mIfCurrentIsFullscreen) {
                    clearFullscreenLayout();
                }
            });
        }
    }

    /**
     * Opens the fullscreen copy and returns it (this player when it cannot be opened).
     *
     * @param actionBar true hides the activity's action bar while fullscreen
     * @param statusBar true hides the status bar while fullscreen
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null || mIfCurrentIsFullscreen) {
            return this;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, Boolean.TRUE);
        } catch (Exception e) {
            Debuger.printfError("fullscreen needs a (Context, Boolean) constructor: " + e);
            return this;
        }
        full.mSmallPlayer = this;
        copyParams(this, full);
        full.setBackgroundColor(Color.BLACK);
        content.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        full.mSavedSystemUi = activity.getWindow().getDecorView().getSystemUiVisibility();
        if (actionBar && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null && bar.isShowing()) {
                bar.hide();
                full.mHidActionBar = true;
            }
        }
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            full.mHidStatusBar = true;
        }
        if (mHideKey) {
            CommonUtil.hideNavKey(activity);
        }
        boolean tallVideo = GSYVideoManager.instance().getVideoHeight() > GSYVideoManager.instance().getVideoWidth();
        if (!(mAutoFullWithSize && tallVideo) && CommonUtil.canRotate(activity)) {
            full.mSavedOrientation = activity.getRequestedOrientation();
            full.mChangedOrientation = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        cancelProgressTimer();
        cancelDismissControlViewTimer();
        if (isCurrentMediaListener()) {
            GSYVideoManager.instance().setListener(full);
            full.addTextureView();
        }
        removeTextureView();
        full.setStateAndUi(mCurrentState);
        full.setFocusableInTouchMode(true);
        full.requestFocus();
        if (mShowFullAnimation) {
            full.setAlpha(0f);
            full.animate().alpha(1f).setDuration(300).start();
        }
        return full;
    }

    /** On the fullscreen copy: closes it and gives the video back to the small player. */
    protected void clearFullscreenLayout() {
        GSYBaseVideoPlayer small = mSmallPlayer;
        mSmallPlayer = null;
        cancelProgressTimer();
        cancelDismissControlViewTimer();
        Activity activity = CommonUtil.scanForActivity(getContext());
        ViewGroup content = null;
        if (activity != null) {
            content = activity.findViewById(android.R.id.content);
            if (mHidStatusBar) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (mHidActionBar && activity instanceof AppCompatActivity) {
                ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
                if (bar != null) {
                    bar.show();
                }
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(mSavedSystemUi);
            if (mChangedOrientation) {
                activity.setRequestedOrientation(mSavedOrientation);
            }
        }
        if (small != null) {
            small.resolveNormalVideoShow(this, content, this instanceof GSYVideoPlayer ? (GSYVideoPlayer) this : null);
        } else if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Back from fullscreen: removes the fullscreen view oldF from vp and takes the state and the
     * running video back from gsyVideoPlayer.
     */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null && vp != null) {
            vp.removeView(oldF);
        }
        if (gsyVideoPlayer != null) {
            copyParams(gsyVideoPlayer, this);
            if (GSYVideoManager.instance().listener() == gsyVideoPlayer) {
                GSYVideoManager.instance().setListener(this);
                addTextureView();
            }
            setStateAndUi(mCurrentState);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mIfCurrentIsFullscreen && mSmallPlayer != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                clearFullscreenLayout();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static void copyParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mOriginUrl = from.mOriginUrl;
        to.mUrl = from.mUrl;
        to.mTitle = from.mTitle;
        to.mCurrentState = from.mCurrentState;
        to.mBackUpPlayingBufferState = from.mBackUpPlayingBufferState;
        to.mPauseBeforePrepared = from.mPauseBeforePrepared;
        to.mHadPlay = from.mHadPlay;
        to.mRotate = from.mRotate;
        to.mLooping = from.mLooping;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mPlayTag = from.mPlayTag;
        to.mPlayPosition = from.mPlayPosition;
        to.mReleaseWhenLossAudio = from.mReleaseWhenLossAudio;
        to.mNeedShowWifiTip = from.mNeedShowWifiTip;
        to.mAutoFullWithSize = from.mAutoFullWithSize;
        to.mShowFullAnimation = from.mShowFullAnimation;
        to.mIsTouchWiget = from.mIsTouchWiget;
        to.mThumbPlay = from.mThumbPlay;
        to.mHideKey = from.mHideKey;
        to.mNeedLockFull = from.mNeedLockFull;
        if (to.mTitleTextView != null) {
            to.mTitleTextView.setText(to.mTitle);
        }
    }
}
