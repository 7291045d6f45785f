/* Stand-in for GSYVideoPlayer (not served by any registry): only the members this app calls. */
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;

import java.util.Locale;

/**
 * Player controls: finds the control views of the layout by id (start, surface_container, thumb,
 * back, title, fullscreen, progress, current, total, layout_top, layout_bottom, loading,
 * bottom_progressbar, lock_screen; any may be missing), handles taps, the seek bar, the progress
 * display and hiding the controls after a while.
 */
public abstract class GSYVideoControlView extends GSYVideoView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final int PROGRESS_INTERVAL_MS = 300;

    protected View mStartButton;
    protected View mLoadingProgressBar;
    protected View mThumbImageView;
    protected SeekBar mProgressBar;
    protected ProgressBar mBottomProgressBar;
    /** There is no seek dialog in this stand-in, so this stays null. */
    protected ProgressBar mDialogProgressBar;
    protected ImageView mFullscreenButton;
    protected ImageView mBackButton;
    protected ImageView mLockScreen;
    protected TextView mTitleTextView;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected RelativeLayout mThumbImageViewLayout;
    protected boolean mLockCurScreen;
    protected boolean mNeedLockFull;
    protected boolean mThumbPlay;
    protected boolean mTouchingProgressBar;
    protected boolean mHideKey = true;
    protected int mDismissControlTime = 2500;
    private GestureDetector mGestureDetector;

    private final Runnable mDismissControlTask = new Runnable() {
        @Override
        public void run() {
            switch (mCurrentState) {
                case CURRENT_STATE_PREPAREING:
                    changeUiToPrepareingClear();
                    break;
                case CURRENT_STATE_PLAYING:
                    changeUiToPlayingClear();
                    break;
                case CURRENT_STATE_PAUSE:
                    changeUiToPauseClear();
                    break;
                case CURRENT_STATE_PLAYING_BUFFERING_START:
                    changeUiToPlayingBufferingClear();
                    break;
                default:
                    break;
            }
        }
    };

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                    || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                setProgressAndTime();
                postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public GSYVideoControlView(Context context) {
        super(context);
    }

    public GSYVideoControlView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYVideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mStartButton = findViewById(R.id.start);
        mTitleTextView = findViewById(R.id.title);
        mBackButton = findViewById(R.id.back);
        mFullscreenButton = findViewById(R.id.fullscreen);
        mProgressBar = findViewById(R.id.progress);
        mCurrentTimeTextView = findViewById(R.id.current);
        mTotalTimeTextView = findViewById(R.id.total);
        mTopContainer = findViewById(R.id.layout_top);
        mBottomContainer = findViewById(R.id.layout_bottom);
        mThumbImageViewLayout = findViewById(R.id.thumb);
        mLoadingProgressBar = findViewById(R.id.loading);
        mBottomProgressBar = findViewById(R.id.bottom_progressbar);
        // This stub gives mLockScreen no click listener, so tapping it does nothing; in
        // GSYVideoPlayer the lock button toggles locking the controls in fullscreen.
        mLockScreen = findViewById(R.id.lock_screen);
        if (isInEditMode()) {
            return;
        }
        if (mStartButton != null) {
            mStartButton.setOnClickListener(this);
        }
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.setOnClickListener(this);
        }
        if (mProgressBar != null) {
            mProgressBar.setMax(100);
            mProgressBar.setOnSeekBarChangeListener(this);
        }
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setMax(100);
        }
        if (mTextureViewContainer != null) {
            mTextureViewContainer.setOnClickListener(this);
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    touchDoubleUp();
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    onClickUiToggle();
                    return true;
                }
            });
            // the detector only watches; the container still gets its click
            mTextureViewContainer.setOnTouchListener((v, event) -> {
                mGestureDetector.onTouchEvent(event);
                return false;
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (mHideKey && mIfCurrentIsFullscreen) {
            CommonUtil.hideNavKey(mContext);
        }
        if (id == R.id.start) {
            clickStartIcon();
        } else if (id == R.id.surface_container) {
            if (mCurrentState == CURRENT_STATE_ERROR) {
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickStartError(mOriginUrl, mTitle, this);
                }
                prepareVideo();
                return;
            }
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    mVideoAllCallBack.onClickBlankFullscreen(mOriginUrl, mTitle, this);
                } else {
                    mVideoAllCallBack.onClickBlank(mOriginUrl, mTitle, this);
                }
            }
            startDismissControlViewTimer();
        } else if (id == R.id.thumb) {
            if (!mThumbPlay || TextUtils.isEmpty(mUrl)) {
                return;
            }
            if (mCurrentState == CURRENT_STATE_NORMAL) {
                if (isShowNetConfirm()) {
                    showWifiDialog();
                    return;
                }
                startPlayLogic();
            } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                onClickUiToggle();
            }
        }
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        boolean result = super.setUp(url, cacheWithPlay, title);
        if (mTitleTextView != null) {
            mTitleTextView.setText(mTitle);
        }
        return result;
    }

    /** Start button: start, pause, resume or replay depending on the state. */
    protected void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl)) {
            Debuger.printfError("********" + getResources().getString(R.string.no_url));
            return;
        }
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            if (mCurrentState == CURRENT_STATE_NORMAL && isShowNetConfirm()) {
                showWifiDialog();
                return;
            }
            prepareVideo();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            prepareVideo();
        }
    }

    /** Double tap on the video: same as the start button once playback has begun. */
    protected void touchDoubleUp() {
        if (mHadPlay) {
            clickStartIcon();
        }
    }

    /** Single tap on the video: show or hide the controls. */
    protected void onClickUiToggle() {
        boolean shown = mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE;
        switch (mCurrentState) {
            case CURRENT_STATE_PREPAREING:
                if (shown) {
                    changeUiToPrepareingClear();
                } else {
                    changeUiToPreparingShow();
                }
                break;
            case CURRENT_STATE_PLAYING:
                if (shown) {
                    changeUiToPlayingClear();
                } else {
                    changeUiToPlayingShow();
                }
                break;
            case CURRENT_STATE_PAUSE:
                if (shown) {
                    changeUiToPauseClear();
                } else {
                    changeUiToPauseShow();
                }
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                if (shown) {
                    changeUiToCompleteClear();
                } else {
                    changeUiToCompleteShow();
                }
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                if (shown) {
                    changeUiToPlayingBufferingClear();
                } else {
                    changeUiToPlayingBufferingShow();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void setStateAndUi(int state) {
        mCurrentState = state;
        switch (state) {
            case CURRENT_STATE_NORMAL:
                cancelProgressTimer();
                cancelDismissControlViewTimer();
                resetProgressAndTime();
                setKeepScreenOn(false);
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                resetProgressAndTime();
                changeUiToPreparingShow();
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_PLAYING:
                setKeepScreenOn(true);
                changeUiToPlayingShow();
                startDismissControlViewTimer();
                startProgressTimer();
                break;
            case CURRENT_STATE_PAUSE:
                setKeepScreenOn(false);
                cancelDismissControlViewTimer();
                changeUiToPauseShow();
                startProgressTimer();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                setKeepScreenOn(false);
                cancelProgressTimer();
                cancelDismissControlViewTimer();
                if (mProgressBar != null) {
                    mProgressBar.setProgress(100);
                }
                if (mBottomProgressBar != null) {
                    mBottomProgressBar.setProgress(100);
                }
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                setKeepScreenOn(false);
                cancelProgressTimer();
                cancelDismissControlViewTimer();
                changeUiToError();
                break;
            default:
                break;
        }
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Start button shows pause while playing and play otherwise (when it is an ImageView). */
    protected void updateStartImage() {
        // This stub sets the platform's stock play and pause icons and does nothing when the start
        // button is not an ImageView, whereas GSYVideoPlayer uses its own drawables and also
        // updates its animated play view.
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    protected void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        postDelayed(mDismissControlTask, mDismissControlTime);
    }

    protected void cancelDismissControlViewTimer() {
        removeCallbacks(mDismissControlTask);
    }

    protected void startProgressTimer() {
        cancelProgressTimer();
        post(mProgressTask);
    }

    protected void cancelProgressTimer() {
        removeCallbacks(mProgressTask);
    }

    private void setProgressAndTime() {
        if (!isCurrentMediaListener()) {
            return;
        }
        GSYVideoManager manager = GSYVideoManager.instance();
        long position = manager.getCurrentPosition();
        long duration = manager.getDuration();
        int progress = duration > 0 ? (int) (position * 100 / duration) : 0;
        if (!mTouchingProgressBar) {
            if (mProgressBar != null) {
                mProgressBar.setProgress(progress);
            }
            if (mCurrentTimeTextView != null) {
                mCurrentTimeTextView.setText(stringForTime(position));
            }
        }
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setProgress(progress);
        }
        if (mTotalTimeTextView != null && duration > 0) {
            mTotalTimeTextView.setText(stringForTime(duration));
        }
    }

    private void resetProgressAndTime() {
        if (mProgressBar != null) {
            mProgressBar.setProgress(0);
        }
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setProgress(0);
        }
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(stringForTime(0));
        }
        if (mTotalTimeTextView != null) {
            mTotalTimeTextView.setText(stringForTime(0));
        }
    }

    private static String stringForTime(long ms) {
        long totalSeconds = Math.max(0, ms) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mCurrentTimeTextView != null && isCurrentMediaListener()) {
            mCurrentTimeTextView.setText(stringForTime(GSYVideoManager.instance().getDuration() * progress / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = true;
        cancelDismissControlViewTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = false;
        if (isCurrentMediaListener() && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
            long duration = GSYVideoManager.instance().getDuration();
            if (duration > 0) {
                GSYVideoManager.instance().seekTo(duration * seekBar.getProgress() / 100);
            }
        }
        startDismissControlViewTimer();
    }

    /** Shows view (e.g. an ImageView with the cover) in the thumb area, replacing the previous one. */
    public void setThumbImageView(View view) {
        if (mThumbImageViewLayout == null || view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mThumbImageViewLayout.removeAllViews();
        mThumbImageView = view;
        mThumbImageViewLayout.addView(view, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public View getStartButton() {
        return mStartButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    protected abstract void changeUiToNormal();

    protected abstract void changeUiToPreparingShow();

    protected abstract void changeUiToPrepareingClear();

    protected abstract void changeUiToPlayingShow();

    protected abstract void changeUiToPlayingClear();

    protected abstract void changeUiToPauseShow();

    protected abstract void changeUiToPauseClear();

    protected abstract void changeUiToPlayingBufferingShow();

    protected abstract void changeUiToPlayingBufferingClear();

    protected abstract void changeUiToCompleteShow();

    protected abstract void changeUiToCompleteClear();

    protected abstract void changeUiToError();

    protected abstract void changeUiToClear();
}
