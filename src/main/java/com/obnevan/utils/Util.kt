package com.obnevan.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.io.ByteArrayOutputStream

/** 通用小工具 **/
object Util {

    /**
     * 图片转字节数组（PNG），用作微信分享的缩略图。needRecycle 为 true 时转换后回收原图。
     * bmp 为空时返回空数组。
     */
    fun bmpToByteArray(bmp: Bitmap?, needRecycle: Boolean): ByteArray {
        if (bmp == null || bmp.isRecycled) return ByteArray(0)
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) bmp.recycle()
        return output.toByteArray()
    }

    /** 隐藏 view 所在窗口的软键盘 **/
    fun hideKeyboard(view: View?) {
        if (view == null) return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }

    /** 一位数前面补 0，如 5 -> "05"，12 -> "12" **/
    fun judgeNum(num: Int): String {
        return if (num in 0..9) "0$num" else num.toString()
    }

    /** 复制文字到剪贴板 **/
    fun copyText(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    /** 当前是否有可用的联网网络 **/
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            @Suppress("DEPRECATION")
            return cm.activeNetworkInfo?.isConnected == true
        }
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
