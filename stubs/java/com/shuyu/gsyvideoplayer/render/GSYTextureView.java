/* Stand-in for GSYVideoPlayer (not served by any registry): only the members this app calls. */
package com.shuyu.gsyvideoplayer.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

/**
 * The view the video is drawn on. Passes its surface to the owning player view and sizes itself
 * from the video size and GSYVideoType's show type.
 */
public class GSYTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private final GSYVideoView mOwner;
    private Surface mSurface;
    private int mVideoWidth;
    private int mVideoHeight;

    public GSYTextureView(Context context, GSYVideoView owner) {
        super(context);
        mOwner = owner;
        setSurfaceTextureListener(this);
    }

    public void setVideoSize(int width, int height) {
        if (width != mVideoWidth || height != mVideoHeight) {
            mVideoWidth = width;
            mVideoHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int type = GSYVideoType.getShowType();
        float ratio;
        if (type == 1) {
            ratio = 16f / 9f;
        } else if (type == 2) {
            ratio = 4f / 3f;
        } else if (mVideoWidth > 0 && mVideoHeight > 0) {
            ratio = (float) mVideoWidth / mVideoHeight;
        } else {
            ratio = 0;
        }
        if (type != -4 && ratio > 0 && width > 0 && height > 0) {
            boolean widthLimited = (float) width / height < ratio;
            // fit inside, except type 4 which covers the view and is cropped by its container
            if (widthLimited == (type != 4)) {
                height = Math.round(width / ratio);
            } else {
                width = Math.round(height * ratio);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        mOwner.onSurfaceAvailable(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (mSurface != null) {
            mOwner.onSurfaceSizeChanged(mSurface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mSurface != null) {
            mOwner.onSurfaceDestroyed(mSurface);
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
