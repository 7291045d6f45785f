package com.obnevan.utils

import okhttp3.Call
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.buffer
import okio.Source

class ProgressResponseBody(val responseBody: ResponseBody?, private val progressListener: ProgressListener) : ResponseBody() {

    private var bufferedSource: BufferedSource? = null

    override fun contentLength(): Long {
        // A null responseBody throws here and in source(), while contentType() returns null.
        return responseBody!!.contentLength()
    }

    override fun contentType(): MediaType? {
        return responseBody?.contentType()
    }

    /**
     * Wrapped once and cached, so repeated calls share one stream and one byte counter.
     */
    override fun source(): BufferedSource {
        if (this.bufferedSource == null) {
            val source1 = responseBody!!.source()
            this.bufferedSource = source(source1).buffer()
        }
        return bufferedSource!!
    }


    private fun source(source: Source): Source {
        return object : ForwardingSource(source) {

            private var totalBytesRead: Long = 0

            override fun read(sink: Buffer, byteCount: Long): Long {
                //1. ByteCount: read max
                //2. Result:  when -1 ,it is in the end
                val bytesRead = super.read(sink, byteCount)
                // At end of stream read returns -1, which must not be added to the total.
                if (bytesRead != -1L){
                    totalBytesRead += bytesRead
                }
                // Called on every read, including the final one with done true. contentLength is
                // -1 when the length is unknown.
                progressListener.update(totalBytesRead, responseBody!!.contentLength(), bytesRead == -1L)
                return bytesRead
            }
        }
    }

    /**
     * OkHttp[Response.body]'s progress update listener.
     */
    interface ProgressListener {

        //[bytesRead] total number of bytes read from the source so far.
        //[contentLength] length of the entire response body.
        //[done] true if all bytes have been read from source.
        fun update(bytesRead: Long, contentLength: Long, done: Boolean)

        fun newCall(call: Call)
        fun success(filePath: String)
        fun failed()

    }

}
