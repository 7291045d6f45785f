/*
 * Shows a full-screen dialog that starts a download as soon as its view is created and, once the
 * file is saved, shows a button that hands the saved path back for installing. The listener
 * supplies the URL, save path, file name and version label, so it must be set before the view is
 * built. Download callbacks post progress and the finished path into two LiveData fields, and
 * observers bound to the view lifecycle copy them onto the progress bar and the button. A failed
 * download dismisses the dialog.
 */
package com.obnevan.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.obnevan.R
import com.obnevan.base.DownloadUtils
import com.obnevan.utils.ProgressResponseBody
import okhttp3.Call

class DownLoadApkDialog : BaseDialogFragment() {
    /**
     * Percent done, 0 to 100; postValue lets the download callback publish it from any thread.
     */
    private val progressLiveData = MutableLiveData<Int>()
    private val downLoadFinishLiveData = MutableLiveData<String>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.download_apk_dialog, container, false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tvTip = view.findViewById(R.id.download_apk_dialog_tv_tip)
        download_apk_dialog_version = view.findViewById(R.id.download_apk_dialog_version)
        downloadBtn = view.findViewById(R.id.download_apk_and_install_apk)
        tvTip?.visibility = View.VISIBLE
        tvTip?.isClickable = false
        downloadBtn?.isClickable = true
        ivProgress = view.findViewById(R.id.download_apk_dialog_iv_progress)
        download_apk_dialog_version?.text = "V" + listener?.downLoadVersion()

        // Each value is forced with !!, so a missing listener throws here. The download starts
        // before the observers below are attached, but LiveData keeps the latest value, so early
        // updates still reach the views.
        DownloadUtils.downLoadFileWithProgress(
            listener?.downLoadUrl()!!,
            listener?.downLoadSavePath()!!,
            listener?.downLoadFileName()!!,
            object : ProgressResponseBody.ProgressListener {
                override fun update(bytesRead: Long, contentLength: Long, done: Boolean) {
                    // Multiplying before dividing keeps integer division from truncating to zero:
                    // 1,500 of 3,000 bytes gives 150,000 / 3,000 = 50.
                    val progress = (bytesRead * 100 / contentLength).toInt()
                    progressLiveData.postValue(progress)
                }

                override fun newCall(call: Call) {
                }

                override fun failed() {
                    this@DownLoadApkDialog.dismiss()

                }

                override fun success(filePath: String) {
                    downLoadFinishLiveData.postValue(filePath)
                }
            })
        if (activity != null) {
            // Observed with the view lifecycle as owner, so values reach the views only while the
            // view is at least started.
            progressLiveData.observe(viewLifecycleOwner, Observer {
                ivProgress!!.setProgress(it)
                ivProgress!!.setSeekBarText("${it}%")
            })
            // When the saved path arrives, the tip switches to the finished message and the button
            // is shown, wired to pass that path to install.
            downLoadFinishLiveData.observe(viewLifecycleOwner, Observer { filePath ->
                tvTip?.text = "" + resources.getString(R.string.download_complete)
                downloadBtn?.visibility = View.VISIBLE
                downloadBtn?.isClickable = true
                downloadBtn?.setOnClickListener {
                    listener?.install(filePath)
                }
            })
        }
        return view
    }

    private var download_apk_dialog_version: TextView? = null
    private var tvTip: TextView? = null
    private var downloadBtn: TextView? = null
    private var ivProgress: CusSeekBar? = null

    override fun onStart() {

        super.onStart()
        // Not cancelable, so back presses and outside touches leave it open until it is dismissed
        // in code.
        isCancelable = false
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        // Stretches the window to the full display size in pixels.
        dialog?.window?.setLayout(dm.widthPixels, dm.heightPixels)
    }

    /**
     * Renames the generated setter on the JVM so it does not clash with the explicit setListener
     * below, which has the same signature.
     */
    @set:JvmName("assignListener")

    var listener: OnMenuClickListener? = null

    fun setListener(listener: OnMenuClickListener?) { this.listener = listener }
    interface OnMenuClickListener {
        fun downLoadUrl(): String

        fun downLoadSavePath(): String

        fun downLoadFileName(): String

        fun downLoadVersion(): String

        fun install(filePath: String)
    }
}
