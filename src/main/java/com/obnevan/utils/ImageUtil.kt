package com.obnevan.utils

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import java.io.File

/** 图片工具 **/
object ImageUtil {

    /**
     * 把图库/文件选择器返回的 Uri 转成图片文件的绝对路径。
     * 支持 file://、content://（媒体库）以及 Android 4.4 起的 document Uri（外部存储、下载、媒体）。
     * 查不到真实路径时（如云端文档）把内容复制到应用缓存目录，返回副本路径；都失败时返回 null。
     */
    fun getImageAbsolutePath(context: Context?, imageUri: Uri?): String? {
        if (context == null || imageUri == null) return null
        if (ContentResolver.SCHEME_FILE.equals(imageUri.scheme, ignoreCase = true)) {
            return imageUri.path
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(imageUri.scheme, ignoreCase = true)) return null

        val path = if (DocumentsContract.isDocumentUri(context, imageUri)) {
            documentPath(context, imageUri)
        } else {
            queryDataColumn(context, imageUri, null, null)
        }
        if (!path.isNullOrEmpty() && File(path).canRead()) return path
        return copyToCache(context, imageUri) ?: path
    }

    private fun documentPath(context: Context, uri: Uri): String? {
        val docId = DocumentsContract.getDocumentId(uri)
        return when (uri.authority) {
            // 外部存储："primary:DCIM/xx.jpg"
            "com.android.externalstorage.documents" -> {
                val parts = docId.split(":", limit = 2)
                if (parts.size == 2 && "primary".equals(parts[0], ignoreCase = true)) {
                    @Suppress("DEPRECATION")
                    Environment.getExternalStorageDirectory().toString() + "/" + parts[1]
                } else {
                    null
                }
            }
            // 下载：纯数字 id，或 "raw:/storage/..."
            "com.android.providers.downloads.documents" -> {
                when {
                    docId.startsWith("raw:") -> docId.substring(4)
                    docId.toLongOrNull() != null -> queryDataColumn(
                        context,
                        ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), docId.toLong()),
                        null, null
                    )
                    else -> null
                }
            }
            // 媒体："image:123"
            "com.android.providers.media.documents" -> {
                val parts = docId.split(":", limit = 2)
                if (parts.size != 2) return null
                val contentUri = when (parts[0]) {
                    "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> return null
                }
                queryDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", arrayOf(parts[1]))
            }
            else -> queryDataColumn(context, uri, null, null)
        }
    }

    @Suppress("DEPRECATION")
    private fun queryDataColumn(context: Context, uri: Uri, selection: String?, args: Array<String>?): String? {
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), selection, args, null)?.use { cursor ->
                val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun copyToCache(context: Context, uri: Uri): String? {
        return try {
            val file = File(context.cacheDir, "picked_image_" + System.currentTimeMillis())
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { src -> file.outputStream().use { src.copyTo(it) } }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }
}
