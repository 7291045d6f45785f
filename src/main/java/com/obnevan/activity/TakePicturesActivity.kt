/*
 * Lets the user request a photo from the device whose serial is stored under "devicesn", pick the
 * front or rear camera, see the returned picture and preview it full screen. A capture tap builds
 * a request from the serial and the camera label and sends it through the view model's capturePic.
 * The result goes to initPic, which shows a ready photo at once. Otherwise it makes one
 * getResource call keyed by the task id and shows the reply if it is ready. The model field
 * carries the latest result to the image tap handler, which opens the preview popup.
 */
package com.obnevan.activity

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.obnevan.R
import com.obnevan.base.BaseXActivity
import com.obnevan.base.SharedPreferencesManager
import com.obnevan.base.Viewable
import com.obnevan.model.GetResourceRequestBody
import com.obnevan.model.RealFileUploadRequest
import com.obnevan.model.RealTimePictureModel
import com.obnevan.utils.ToastUtil
import com.obnevan.viewmodel.TakePicturesViewModel
import com.obnevan.widget.ChooseCameraDialog
import com.obnevan.widget.DisplayImagesPop

@Viewable(R.layout.activity_take_pictures)
class TakePicturesActivity : BaseXActivity<TakePicturesViewModel>(TakePicturesViewModel::class.java) {
    /**
     * Device serial, read in initView and sent with every capture and resource request.
     */
    private var sn: String? = null
    /**
     * Latest picture result. capturePic stores whatever it returns, while getResource stores only
     * a status-1 reply; the image tap handler reads it to decide what to preview.
     */
    var model: RealTimePictureModel? = null
    override fun initView() {
        val title: TextView = findViewById(R.id.title_tvTitle_new)
        title.visibility = View.VISIBLE
        title.text = "实时拍照"
        val btnBack: ImageView = findViewById(R.id.title_ivBack)
        btnBack.setImageResource(R.drawable.icon_cxj_close)
        sn = SharedPreferencesManager.getInstance().getValue("devicesn", String::class.java)
        findViewById<AppCompatTextView>(R.id.take_photo_imei_tv_set).setText(sn)

    }

    override fun addListener() {
        findViewById<AppCompatTextView>(R.id.take_photo_real_time_tv).setOnClickListener {
            // The camera code comes from the selector's label text, not a stored flag: the
            // front-camera label gives 1, the rear-camera label gives 2 and any other text gives
            // 3.
            val type = findViewById<AppCompatTextView>(R.id.take_photo_front_camera).text
            val model = RealFileUploadRequest();
            model.rs = ""
            model.sn = sn
            model.ss = ""
            model.camera = if (type.equals("前置摄像头"))
                1
            else if (type.equals("后置摄像头"))
                2
            else
                3
            // Both the success and the failure callback clear the loading indicator, so every
            // outcome of capturePic hides it again.
            showLoading()
            viewModel.capturePic(model, { it.also {
                loadingFinish()
                this.model = it
                initPic(it)
            } }, { loadingFinish(); ToastUtil.showShort(it!!) })
        }

        findViewById<AppCompatTextView>(R.id.take_photo_historical_photos_tv).setOnClickListener{
            HistoryPictureScreenActivity.startActivity(this, "picture")
        }

        findViewById<AppCompatTextView>(R.id.take_photo_front_camera).setOnClickListener{
            val chooseCameraDialog : ChooseCameraDialog
            // The dialog registered under the tag is reused, and it is shown only when it is not
            // added, visible or being removed. This keeps quick repeated taps from adding a second
            // copy to the fragment manager.
            if(supportFragmentManager.findFragmentByTag("ChooseCameraDialog") != null){
                val fragment = supportFragmentManager.findFragmentByTag("ChooseCameraDialog")
                chooseCameraDialog = fragment as ChooseCameraDialog
            }else{
                // The dialog's two buttons write the chosen label into the selector view, which
                // the capture tap later maps to a camera code.
                chooseCameraDialog = ChooseCameraDialog(object : ChooseCameraDialog.Callback{
                    override fun clickTopBtn() {
                        findViewById<AppCompatTextView>(R.id.take_photo_front_camera).setText("前置摄像头")
                    }

                    override fun clickBottomBtn() {
                        findViewById<AppCompatTextView>(R.id.take_photo_front_camera).setText("后置摄像头")
                    }

                    override fun TopTitle(): String {
                        return "前置摄像头"
                    }

                    override fun bottomTitle(): String {
                        return "后置摄像头"
                    }

                })
            }
            if(!chooseCameraDialog.isRemoving && !chooseCameraDialog.isVisible && !chooseCameraDialog.isAdded){
                chooseCameraDialog.show(supportFragmentManager, "ChooseCameraDialog")
            }
        }

        findViewById<AppCompatImageView>(R.id.take_photo_camera_img).setOnClickListener {
            val list = ArrayList<String>()
            // Only a ready photo (status 1, type 1) puts its URL in the preview list. The popup
            // opens whenever a URL exists, at the bottom, using the title view to find the window.
            if(model?.status == 1 && (model?.type == 1)) list.add(model?.url!!)
            if(model?.url != null) {
                val popupWindow = DisplayImagesPop(this, list, object : DisplayImagesPop.CallBack{
                }, 0)
                popupWindow.pop.showAtLocation(findViewById<TextView>(R.id.title_tvTitle_new), Gravity.BOTTOM, 0, 0)
            }
        }
    }

    /**
     * Copies the selected camera label into the result caption. A ready result (status 1, type 1)
     * is loaded into the image view with Glide. A null result or any other status triggers one
     * getResource call, and status 1 with another type shows nothing.
     */
    fun initPic(it : RealTimePictureModel?){
        findViewById<AppCompatTextView>(R.id.take_photo_camera_type).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.take_photo_camera_type).text = findViewById<AppCompatTextView>(R.id.take_photo_front_camera).text.toString()
        if(it != null && it.status == 1){
            when(it.type){
                1 -> {
                    findViewById<AppCompatImageView>(R.id.take_photo_camera_img).visibility = View.VISIBLE
                    Glide.with(this).load(it.url).into(findViewById<AppCompatImageView>(R.id.take_photo_camera_img))
                }
            }
        }else{
            getResource(it)
        }
    }

    /**
     * Sends a follow-up request keyed by the capture's taskId, which is null when the result is
     * null. A status-1 reply replaces model and, for type 1, is shown the same way initPic does;
     * any other reply leaves the screen unchanged. Errors only toast, because the capture callback
     * has already cleared the loading indicator.
     */
    private fun getResource(it: RealTimePictureModel?) {
        val model = GetResourceRequestBody()
        model.rs = ""
        model.sn = sn
        model.ss = ""
        model.taskId = it?.taskId
        viewModel.getResource(model, { it.also {
            if (it != null && it.status == 1){
                this.model = it
                when(it.type){
                    1 ->  {
                        findViewById<AppCompatImageView>(R.id.take_photo_camera_img).visibility = View.VISIBLE
                        Glide.with(this).load(it.url).into(findViewById<AppCompatImageView>(R.id.take_photo_camera_img))
                    }
                }
            }
        } }, { ToastUtil.showShort(it!!) })
    }
}
