/*
 * Customises a GSYVideoPlayer standard player. It supplies its own layout, keeps the bottom bar
 * and bottom progress bar hidden while preparing and when playback starts, and flips the control
 * overlay per playback state on taps. Three fields carry a display type, a source position and a
 * mirror mode. startWindowFullscreen copies them onto the fullscreen player,
 * resolveNormalVideoShow copies them back, and each then reapplies the display type. Surface
 * callbacks reapply rotation and the mirror matrix, since both sit on the texture view and depend
 * on its current size.
 */
package com.obnevan.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.obnevan.R;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import moe.codeest.enviews.ENDownloadView;

public class SampleControlVideo extends StandardGSYVideoPlayer {

    //记住切换数据源类型
    private int mType = 0;

    //数据源
    private int mSourcePosition = 0;

    // 旋转 transformation
    private int mTransformSize = 0;


    /**
     * All three constructors only delegate, so the fields keep their zero defaults until a
     * fullscreen switch copies values in.
     */
    public SampleControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleControlVideo(Context context) {
        super(context);
    }

    public SampleControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void init(Context context) {
        super.init(context);
        initView();
    }

    private void initView() {
    }

    /**
     * The layout must contain views with the start, thumb and surface_container ids, which onClick
     * compares against.
     */
    @Override
    public int getLayoutId() {
        return R.layout.sample_video;
    }

    @Override
    protected void touchDoubleUp() {
        super.touchDoubleUp();
    }

    /**
     * The mirror pivots at half the view's width or height, so a size change moves the axis and
     * the matrix must be rebuilt.
     */
    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        super.onSurfaceSizeChanged(surface, width, height);
        resolveTransform();
    }

    /**
     * A new surface gets the stored rotation and mirror applied again, so both survive surface
     * recreation.
     */
    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        resolveRotateUI();
        resolveTransform();
    }

    /**
     * 切换视频旋转角度
     */
    protected void resolveTransform() {
        // Values other than 0, 1 and 2 leave whatever matrix the texture view already has.
        switch (mTransformSize) {
            case 0: {
                //正常尺寸
                Matrix transform = new Matrix();
                // A scale of 1, 1 is the identity, so this clears any earlier mirror.
                transform.setScale(1, 1, mTextureView.getWidth() / 2, 0);
                mTextureView.setTransform(transform);
                mTextureView.invalidate();
                break;
            }

            case 1: {
                //左右旋转
                Matrix transformR = new Matrix();
                // Mirrors left to right about the vertical centre line. With a width of 1080 the
                // pivot is x 540, so x 0 maps to 1080 and x 1080 maps to 0; the integer division
                // drops half a pixel on odd widths.
                transformR.setScale(-1, 1, mTextureView.getWidth() / 2, 0);
                mTextureView.setTransform(transformR);
                mTextureView.invalidate();
                break;
            }

            case 2: {
                //上下旋转
                Matrix transformU = new Matrix();
                // Mirrors top to bottom about y = height / 2, in the same way.
                transformU.setScale(1, -1, 0, mTextureView.getHeight() / 2);
                mTextureView.setTransform(transformU);
                mTextureView.invalidate();
                break;
            }
        }
    }

    /**************************************点击进入全屏********************************************/

    /**
     * 启动
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The parent returns the new fullscreen player, and the cast needs it to be a
        // SampleControlVideo. The three fields are copied before resolveTypeUI reads mType.
        SampleControlVideo sampleControlVideo = (SampleControlVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        sampleControlVideo.mSourcePosition = mSourcePosition;
        sampleControlVideo.mType = mType;
        sampleControlVideo.mTransformSize = mTransformSize;
        sampleControlVideo.mBottomShowProgressDrawable = null;
        sampleControlVideo.mBottomProgressDrawable = null;
        sampleControlVideo.resolveTypeUI();
        //这里可以通过gsyBaseVideoPlayer设置属性
        return sampleControlVideo;
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        // On leaving fullscreen, the fullscreen player's fields come back to this one so changes
        // made there persist; a null player leaves the fields as they were.
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (gsyVideoPlayer != null) {
            SampleControlVideo sampleControlVideo = (SampleControlVideo) gsyVideoPlayer;
            mSourcePosition = sampleControlVideo.mSourcePosition;
            mType = sampleControlVideo.mType;
            mTransformSize = sampleControlVideo.mTransformSize;
            resolveTypeUI();
        }
    }

    /***************************占位逻辑  START***************************/
    @Override
    public void startAfterPrepared() {
        // Runs after the parent so these hides come last, overriding whatever visibility the
        // parent set when playback starts.
        super.startAfterPrepared();
        setViewShowState(mBottomContainer, GONE);
        setViewShowState(mBottomProgressBar, GONE);
    }

    @Override

    protected void changeUiToPreparingShow() {
        // The same hides apply to the preparing state. onClickUiToggle also calls this, so a tap
        // while preparing never reveals the bottom bar.
        super.changeUiToPreparingShow();
        setViewShowState(mBottomContainer, GONE);
        setViewShowState(mBottomProgressBar, GONE);
    }


    /***************************占位逻辑 END***************************/

    /**
     * 旋转逻辑
     */
    private void resolveRotateUI() {
        // Rotation is applied only once playback has started; before that, mRotate waits for a
        // later surface callback.
        if (!mHadPlay) {
            return;
        }
        mTextureView.setRotation(mRotate);
        mTextureView.requestLayout();
    }


    /**
     * 处理显示信息，注意需要缓存，在surface等重建的时候还是需要显示
     */
    private void resolveTypeUI() {
        // Before the first playback nothing changes; mType stays in its field and is applied on
        // the next fullscreen switch.
        if (!mHadPlay) {
            return;
        }
        // Maps mType to a show type through the static setter: 1 and 2 pass through, 3 becomes 4,
        // 4 becomes -4 and 0 gives 0. Any other value keeps the previous show type, and
        // changeTextureViewShowType still runs.
        if (mType == 1) {
            GSYVideoType.setShowType(1);
        } else if (mType == 2) {
            GSYVideoType.setShowType(2);
        } else if (mType == 3) {
            GSYVideoType.setShowType(4);
        } else if (mType == 4) {
            GSYVideoType.setShowType(-4);
        } else if (mType == 0) {
            GSYVideoType.setShowType(0);
        }
        changeTextureViewShowType();
        if (mTextureView != null)
            mTextureView.requestLayout();
    }
    /***************************底部和顶部的逗比进度条阴影***************************/
    @Override
    protected void onClickUiToggle() {
        // A locked fullscreen player only reveals the lock button and leaves every other control
        // as it is.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        // Each listed state flips between its Clear and Show forms according to the bottom bar's
        // visibility; any other state, or a missing bottom bar, ignores the tap.
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    changeUiToPrepareingClear();
                } else {
                    changeUiToPreparingShow();
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    changeUiToPlayingClear();
                } else {
                    changeUiToPlayingShow();
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    changeUiToPauseClear();
                } else {
                    changeUiToPauseShow();
                }
            }
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    changeUiToCompleteClear();
                } else {
                    changeUiToCompleteShow();
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    changeUiToPlayingBufferingClear();
                } else {
                    changeUiToPlayingBufferingShow();
                }
            }
        }
    }

    /***************************底部和顶部的逗比进度条阴影 START***************************/
    @Override
    protected void changeUiToPlayingShow() {
        Debuger.printfLog("changeUiToPlayingShow");
        // Shows the top bar, bottom bar and start button while every progress bar stays gone. The
        // lock button appears only in fullscreen with locking enabled.
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(mProgressBar, GONE);
        setViewShowState(mDialogProgressBar, GONE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);
        // An ENDownloadView loading bar is also reset when hidden; other loading views are only
        // hidden.
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
        updateStartImage();
    }


    @Override
    protected void changeUiToPlayingClear() {
        Debuger.printfLog("changeUiToPlayingClear");
        changeUiToClear();
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(mProgressBar, GONE);
        setViewShowState(mDialogProgressBar, GONE);
    }

    /***************************底部和顶部的逗比进度条阴影 END***************************/
    @Override
    protected void changeUiToClear() {
        Debuger.printfLog("changeUiToClear");
        // Controls become INVISIBLE and keep their layout space, while the progress bars and the
        // lock button become GONE.
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(mProgressBar, GONE);
        setViewShowState(mDialogProgressBar, GONE);
        setViewShowState(mLockScreen, GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
    }

    @Override
    public void onClick(View v) {
        // Hides the navigation keys on every click when fullscreen and mHideKey are both set,
        // before any branch runs.
        int i = v.getId();
        if (mHideKey && mIfCurrentIsFullscreen) {
            CommonUtil.hideNavKey(mContext);
        }
        if (i == R.id.start) {
            clickStartIcon();
        } else if (i == R.id.surface_container && mCurrentState == CURRENT_STATE_ERROR) {
            if (mVideoAllCallBack != null) {
                Debuger.printfLog("onClickStartError");
                mVideoAllCallBack.onClickStartError(mOriginUrl, mTitle, this);
            }
            prepareVideo();
        } else if (i == R.id.thumb) {
            // Thumb taps do nothing unless mThumbPlay is set, and they only log an error when
            // there is no URL. In the normal state they start playback, first asking for network
            // confirmation when isShowNetConfirm says so; after completion they only toggle the
            // controls.
            if (!mThumbPlay) {
                return;
            }
            if (TextUtils.isEmpty(mUrl)) {
                Debuger.printfError("********" + getResources().getString(R.string.no_url));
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
        } else if (i == R.id.surface_container) {
            // Blank taps reach the callback only when this player is the current media listener,
            // with a separate callback in fullscreen; the dismiss timer restarts in either case.
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    Debuger.printfLog("onClickBlankFullscreen");
                    mVideoAllCallBack.onClickBlankFullscreen(mOriginUrl, mTitle, this);
                } else {
                    Debuger.printfLog("onClickBlank");
                    mVideoAllCallBack.onClickBlank(mOriginUrl, mTitle, this);
                }
            }
            startDismissControlViewTimer();
        }
    }
}
