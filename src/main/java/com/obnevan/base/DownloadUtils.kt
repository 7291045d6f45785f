/*
 * Saves remote files to local storage in two ways, each reporting the outcome through callbacks.
 * downloadImage fetches through the Retrofit Api and a RemoteCallback, copies the body into the
 * app's external Pictures folder, then registers the file with MediaStore and the media scanner
 * before calling success or fail. downLoadFileWithProgress builds its own OkHttpClient whose
 * network interceptor wraps the body in ProgressResponseBody, so progress is reported while the
 * copy loop reads it. It hands the Call to the listener before enqueueing, writes to
 * savePath/fileName and ends with listener.success or listener.failed. Both replace a file already
 * at the target path.
 */
package com.obnevan.base

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.obnevan.base.http.Api
import com.obnevan.base.http.HttpUtils
import com.obnevan.base.http.RemoteCallback
import com.obnevan.utils.LogUtils
import com.obnevan.utils.ProgressResponseBody
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class DownloadUtils {

    companion object {

        fun downloadImage(context: Application, imagePath: String, success: () -> Unit, fail: () -> Unit) {
            // The `!!` throws before any request and outside the try, so a null Retrofit never
            // reaches fail.
            val retrofit = HttpUtils.getInstance().getRetrofit(1) //获得Retrofit的实例
            // The first lambda receives the ResponseBody as `it`; the second turns a call error
            // into fail.
            retrofit!!.create(Api::class.java).getPdf(imagePath).enqueue(RemoteCallback<ResponseBody>({
                var fos: FileOutputStream? = null
                var bis: BufferedInputStream? = null
                var inputStream: InputStream? = null
                var file: File? = null
                var fileName = ""
                // Records a copy failure so the finally block can still close every stream and
                // then skip success.
                var failed = false
                try {
                    // The slash is kept: "img/cat.png" gives "/cat.png". A path with no slash
                    // makes lastIndexOf return -1, substring throws, and the catch below calls
                    // fail.
                    fileName = imagePath.substring(imagePath.lastIndexOf("/"), imagePath.length)//文件名
                    val path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath + File.separator + fileName
                    LogUtils.log("DownLoadFile", "savePath -> $path")
                    inputStream = it.byteStream()
                    file = File(path)
                    // An earlier download with the same name is replaced.
                    if (file.exists()) {
                        file.delete()
                    }
                    fos = FileOutputStream(file)
                    bis = BufferedInputStream(inputStream)
                    // A 1 KB buffer; read returns -1 at end of stream, so a 2500-byte body is
                    // written as 1024, 1024 and 452 bytes.
                    val b = ByteArray(1024)
                    var len = bis.read(b)
                    while (len != -1) {
                        fos.write(b, 0, len)
                        len = bis.read(b)
                    }
                } catch (e: Exception) {
                    // Any exception from name parsing, file opening or copying lands here.
                    e.printStackTrace()
                    fail()
                    failed = true
                } finally {
                    // The finally block runs on both outcomes and closes the output first, then
                    // the buffered wrapper, then the raw body stream.
                    if (fos != null) {
                        try {
                            fos.flush()
                            fos.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            fail()
                        }
                    }
                    if (bis != null) {
                        try {
                            bis.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            fail()
                        }
                    }
                    if (inputStream != null) {
                        try {
                            // The media registration below runs whenever the body stream was
                            // obtained, even after a failed copy.
                            inputStream.close()
                            // 通知相册收录已保存的图片
                            MediaStore.Images.Media.insertImage(context.contentResolver, file?.absolutePath, fileName, null)
                            // success() is only reached when the copy did not fail and the body
                            // stream closed without IOException.
                            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(file?.absolutePath)))
                            if (!failed) success()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            fail()
                        }
                    }
                }
            }, { fail() }))
        }

        /**
         * The listener gets the Call first, then exactly one of failed or success with the saved
         * file's absolute path.
         */
        fun downLoadFileWithProgress(fileUrl: String, savePath: String, fileName: String, listener: ProgressResponseBody.ProgressListener) {
            LogUtils.log("DownloadUtils", "fileUrl = $fileUrl")
            LogUtils.log("DownloadUtils", "savePath = $savePath")
            LogUtils.log("DownloadUtils", "fileName = $fileName")
            // A fresh client per download, so no settings from HttpUtils apply here.
            val client = OkHttpClient.Builder()
                    .addNetworkInterceptor { chain ->
                        val response = chain.proceed(chain.request())
                        // The wrapped body is what `response.body` returns below, so the read loop
                        // drives the progress reports.
                        response.newBuilder().body(ProgressResponseBody(response.body, listener)).build()
                    }
                    .build()
            val request = Request.Builder().url(fileUrl).build()
            val call = client.newCall(request)
            // The listener gets the Call before it is enqueued.
            listener.newCall(call)
            call.enqueue(object : Callback {
                // OkHttp also routes a cancelled call here.
                override fun onFailure(call: Call, e: IOException) {
                    listener.failed()
                }

                override fun onResponse(call: Call, response: Response) {
                    // Only exactly 200 is accepted; any other code, including 206, closes the
                    // response and fails.
                    if (response.code != 200) {
                        response.close()
                        listener.failed()
                        return
                    }

                    if (response.body == null) {
                        listener.failed()
                        return
                    }

                    // A 2 KB copy buffer.
                    val buff = ByteArray(2048)
                    val responseBody = response.body
                    val `is` = responseBody!!.byteStream()
                    // 1. 目标文件所在的目录不存在,则先创建目录
                    val fileDir = File(savePath)
                    // mkdirs also creates missing parent folders.
                    if (!fileDir.exists()) {
                        fileDir.mkdirs()
                    }
                    // 2. 目标文件已存在,则先删除
                    val file = File(savePath + File.separatorChar + fileName)
                    if (file.exists()) {
                        file.delete()
                    }
                    val fos = FileOutputStream(file)
                    try {
                        var len = `is`.read(buff)
                        while (len != -1) {
                            fos.write(buff, 0, len)
                            len = `is`.read(buff)
                        }
                        fos.flush()
                    } catch (e: IOException) {
                        listener.failed()
                        return
                    } finally {
                        fos.close()
                        `is`.close()
                    }
                    listener.success(file.absolutePath)
                }
            })
        }

    }

}
