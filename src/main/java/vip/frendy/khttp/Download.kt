package vip.frendy.khttp

import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

private val client = OkHttpClient()

/**
 * Describes one file download: where from, where to, and what to call on progress, failure and
 * success (with the saved file's absolute path).
 */
class DownloadRequest {
    var url: String? = null
    var filePath: String? = null
    var fileName: String? = null
    internal var progress: ((Long, Long) -> Unit)? = null
    internal var fail: ((String) -> Unit)? = null
    internal var success: ((String) -> Unit)? = null

    fun onRequestProgress(f: (current: Long, total: Long) -> Unit) {
        progress = f
    }

    fun onFail(f: (message: String) -> Unit) {
        fail = f
    }

    fun onSuccess(f: (path: String) -> Unit) {
        success = f
    }
}

/**
 * Starts the download in the background and returns its call. The file is written under a
 * temporary name and renamed once complete, so a failed download leaves no file behind.
 */
fun Download(init: DownloadRequest.() -> Unit): Call {
    val request = DownloadRequest().apply(init)
    val call = client.newCall(Request.Builder().url(request.url!!).build())
    call.enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            request.fail?.invoke(e.message ?: e.toString())
        }

        override fun onResponse(call: Call, response: Response) {
            val target = File(request.filePath, request.fileName!!)
            val part = File(target.path + ".part")
            try {
                response.use {
                    if (!it.isSuccessful) throw IOException("HTTP " + it.code())
                    val body = it.body()!!
                    val total = body.contentLength()
                    target.parentFile?.mkdirs()
                    body.byteStream().use { input ->
                        part.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            var current = 0L
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                current += n
                                request.progress?.invoke(current, total)
                            }
                        }
                    }
                    if (!part.renameTo(target)) throw IOException("cannot save " + target)
                }
            } catch (e: IOException) {
                part.delete()
                request.fail?.invoke(e.message ?: e.toString())
                return
            }
            request.success?.invoke(target.absolutePath)
        }
    })
    return call
}
