/*
 * Plays one video, taken from the serialized RealFileUploadModelItem passed in the launch extras,
 * with its photoPath used as the video source. startActivity stores the item under VIDEO_ITEM, and
 * initView reads it back and then calls initVideo, which configures the GSY player and starts
 * playback. The lifecycle callbacks forward resume and pause to GSYVideoManager and release every
 * video in onDestroy.
 */
package com.obnevan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.Viewable
import com.obnevan.model.RealFileUploadModelItem
import com.obnevan.viewmodel.OnlineAlbumViewModel
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.activity_video.*

@Viewable(layout = R.layout.activity_video)
class VideoPlayerActivity : BaseXActivity<OnlineAlbumViewModel>(OnlineAlbumViewModel::class.java) {

    companion object {

        const val VIDEO_ITEM = "video_item"

        fun startActivity(activity: Activity, item: RealFileUploadModelItem) {
            activity.startActivity(
                Intent(activity, VideoPlayerActivity::class.java).putExtras(
                    Bundle().apply { putSerializable(VIDEO_ITEM, item) }
                )
            )
        }
    }

    private var item: RealFileUploadModelItem? = null

    override fun initView() {

        // If the extras or the VIDEO_ITEM key are missing, item stays null and initVideo still
        // runs, passing a null path to the player.
        intent.extras?.apply {
            if (containsKey(VIDEO_ITEM))
                // The cast throws ClassCastException if a Serializable of another type is stored
                // under the key.
                item = getSerializable(VIDEO_ITEM) as RealFileUploadModelItem
        }
        initVideo()
    }

    override fun addListener() {
    }

    private fun initVideo() {
        gsy_video_player.isLooping = true
        // The item's photoPath is the URL handed to the player; the remaining arguments are passed
        // as fixed values.
        gsy_video_player.setUpLazy(item?.photoPath, true, null, null, "")
        gsy_video_player.playTag = "0"
        gsy_video_player.playPosition = 0
        //是否根据视频尺寸，自动选择竖屏全屏或者横屏全屏，注意，这时候默认旋转无效
        gsy_video_player.isAutoFullWithSize = true
        //音频焦点冲突时是否释放
        gsy_video_player.isReleaseWhenLossAudio = false
        //全屏动画
        gsy_video_player.isShowFullAnimation = true
        //小屏时不触摸滑动
        gsy_video_player.setIsTouchWiget(false)
        gsy_video_player.isNeedShowWifiTip = false

        // Keeps the screen on for the whole time the player view is shown; onDestroy clears the
        // window flag again.
        gsy_video_player.setKeepScreenOn(true)
        //播放
        gsy_video_player.startPlayLogic()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // All videos are released after super.onDestroy, and then the keep-screen-on flag is
        // cleared.
        GSYVideoManager.releaseAllVideos()
        //清除全屏保持屏幕常亮标志位
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

}
