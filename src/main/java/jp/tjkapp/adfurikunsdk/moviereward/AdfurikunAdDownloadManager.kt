/*
 * Downloads one ad media URL into an app-private folder on a background thread and keeps that
 * folder within a file-count and free-space limit. init stores the limits and listener and trims
 * the folder. startDownload derives the local file from the URL and starts DownloadImageTask. The
 * task reuses an existing file or streams the HTTP body into it, then records timing, adds the
 * file to prepareAdList and calls the listener on that worker thread. url, downloadFile and
 * listener are plain fields that the caller sets and the worker reads.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.util.Base64
import org.json.JSONException
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList

/**
 * isFiles selects the app's filesPath or cachePath as the base of the download folder for every
 * instance method; companion methods take the same choice as a parameter.
 */
class AdfurikunAdDownloadManager(val isFiles: Boolean = true) {

    interface Listener {
        @Throws(JSONException::class)
        fun onDownloadFinish(response: Response)
    }

    /**
     * Holds the local files that are ready to play, added by the worker after a cached or
     * successful download and by setupValidAdCache. A copy-on-write list lets the worker add while
     * a caller iterates.
     */
    val prepareAdList = CopyOnWriteArrayList<File>()

    private var url: String = ""
    private var cacheDirPath = ""
    /**
     * Zero or a negative value turns off the count check in both trimming methods, since each
     * requires a limit of at least 1.
     */
    private var maxCacheCount: Int = MAXIMUM_AD_CACHE
    // 50 MB
    private var maxCacheSize: Long = 52428800L
    /**
     * Null until startDownload runs, so isDownloaded returns false before then.
     */
    private var downloadFile: File? = null

    private var listener: Listener? = null

    private var downloadTask: DownloadImageTask? = null

    inner class DownloadImageTask : Thread() {
        private var startTime = 0L

        @Suppress("EmptyCatchBlock")
        override fun run() {
            // The finally clears downloadTask even when download throws something it does not
            // catch, such as an exception from the listener.
            try {
                download()
            } finally {
                downloadTask = null
            }
        }

        private fun download() {
            startTime = System.currentTimeMillis()

            val response = Response()
            response.contentsUrl = url
            var connection: HttpURLConnection? = null
            var input: InputStream? = null
            var bis: BufferedInputStream? = null
            var bos: BufferedOutputStream? = null

            try {
                // Removes at most one oldest file here, before the cache check.
                deleteAdCache()
                // A file already present for this URL means no network request, and responseCode
                // stays -1.
                if (isDownloaded()) {
                    response.isCached = true
                } else if (AdfurikunSdk.isConnected()) {
                    val url = URL(url)
                    connection = (url.openConnection() as HttpURLConnection).also {
                        it.readTimeout = READ_TIMEOUT_MS
                        it.connectTimeout = CONNECTION_TIMEOUT_MS
                        it.doInput = true
                        it.instanceFollowRedirects = true
                        it.connect()
                    }
                    response.responseCode = connection.responseCode
                    response.contentsSize = connection.contentLength
                    // contentLength is -1 when the server sends no length, so then only the
                    // free-space and count checks can trigger deletions.
                    deleteAdCacheNotEnoughMemoryOrCountLimit(response.contentsSize.toLong())
                    input = connection.inputStream
                    bis = BufferedInputStream(input)

                    // buffer grows by 1 KB per MB of content
                    var bufferSize: Int = connection.contentLength / 1048576
                    // Integer division gives 1 KB per whole MB, e.g. 3,500,000 bytes gives 3 and a
                    // 3 KB buffer; content under 1 MB, or an unknown length of -1, gives 0 and
                    // falls back to 1 KB.
                    if (bufferSize == 0) {
                        bufferSize = 1
                    }

                    bos = BufferedOutputStream(FileOutputStream(downloadFile))
                    while (true) {
                        val buffer = ByteArray(bufferSize * 1024)
                        val length = bis.read(buffer)
                        // read returns -1 at end of stream, which ends the copy.
                        if (length <= 0) {
                            break
                        }
                        bos.write(buffer, 0, length)
                    }
                    bos.flush()

                    // Records the announced length, not a count of bytes written; an unknown -1 is
                    // clamped to 0 later, so no speed is computed.
                    response.downloadedContentsSize = connection.contentLength
                    response.isSuccess = true

                } else {
                    // Offline is reported as 503 without opening a connection.
                    response.responseCode = 503
                    response.errorMessage = NETWORK_OFFLINE
                }

            } catch (e: SocketTimeoutException) {
                response.errorMessage = NETWORK_TIMEOUT
            } catch (e: StackOverflowError) {
                response.errorMessage = e.message ?: ""
            } catch (e: OutOfMemoryError) {
                response.errorMessage = e.message ?: ""
            } catch (e: Exception) {
                response.errorMessage = GlossomAdsUtils.printStackTrace(e)
                // With a connection open, the code and length are read again so the listener sees
                // the server's status; a failure while doing so replaces the message with the
                // nested stack trace.
                if (connection != null) {
                    var errorReader: BufferedReader? = null

                    try {
                        response.downloadedContentsSize = connection.contentLength
                        response.responseCode = connection.responseCode

                        errorReader = BufferedReader(InputStreamReader(connection.errorStream))
                        val readText = StringBuilder()
                        while (true) {
                            val line = errorReader.readLine() ?: break
                            readText.append(line)
                        }

                    } catch (ne: Exception) {
                        response.errorMessage = GlossomAdsUtils.printStackTrace(ne)

                    } finally {
                        errorReader?.close()
                    }
                }
            } finally {
                input?.close()
                bis?.close()
                bos?.close()
                if (connection != null) {
                    connection.disconnect()
                }
            }
            // A copy that did not finish leaves no partial file to be taken as cached next time.
            if (!response.isCached && !response.isSuccess) {
                downloadFile?.delete()
            }

            // Elapsed time is in seconds as a float.
            response.elapsedTime = ((System.currentTimeMillis() - startTime) / 1000f)
            if (response.downloadedContentsSize < 0) {
                response.downloadedContentsSize = 0
            }
            if (response.downloadedContentsSize > 0) {
                // Speed is MB per second: 2,097,152 bytes in 4 s gives 2 MB / 4 = 0.5.
                val downloadContentsSize = response.downloadedContentsSize / 1024f / 1024f
                response.downloadSpeed = 1 / response.elapsedTime * downloadContentsSize
            }

            // A cached or downloaded file is added again on each call, since the list keeps
            // duplicates.
            if (response.isCached || response.isSuccess) {
                downloadFile?.let {
                    prepareAdList.add(it)
                }
            }

            // Runs on the worker thread; after destroy the listener is null and no callback is
            // made.
            listener?.onDownloadFinish(response)
        }
    }

    fun createAdDownloadPath() {
        val customRewardAdPath = getAdDownloadPath(isFiles)
        if (!customRewardAdPath.exists()) {
            customRewardAdPath.mkdirs()
        }

        // cacheDirPath is what setupValidAdCache uses to build its path.
        cacheDirPath = customRewardAdPath.absolutePath
    }

    fun deleteAdCache() {
        try {
            val contentFiles = getAdDownloadPath(isFiles).listFiles()
            // Deletes only one file however far over the limit: with a limit of 20 and 22 files,
            // 21 remain.
            if (null != contentFiles && maxCacheCount > 0 && contentFiles.size > maxCacheCount) {
                contentFiles
                    .sortedBy { it.lastModified() }
                    .first().delete()
            }
        } catch (e: Exception) {
        }
    }

    fun deleteAdCacheNotEnoughMemoryOrCountLimit(contentsSize: Long) {
        val freeSpace = FileUtil.getDataFreeSpace()
        try {
            val contentFiles = getAdDownloadPath(isFiles).listFiles()
            // Each pass deletes the oldest file and recurses, rereading free space, until free
            // space exceeds both thresholds and the count is within the limit, or the folder is
            // empty. With ample space, a limit of 20 and 23 files, three files are deleted. If
            // listFiles returns null, the !! throws and the catch ends the call.
            if (freeSpace <= maxCacheSize || freeSpace <= contentsSize || (maxCacheCount in 1 until contentFiles!!.size)) {
                val deleteFile = contentFiles!!
                    .sortedBy { it.lastModified() }.firstOrNull()

                deleteFile?.let {
                    it.delete()
                    deleteAdCacheNotEnoughMemoryOrCountLimit(contentsSize)
                }
            }
        } catch (e: Exception) {
        }
    }

    fun destroy() {
        // The listener is cleared, so a task still running delivers no callback.
        prepareAdList.clear()
        downloadFile = null
        listener = null
        downloadTask?.interrupt()
        downloadTask = null
    }

    /**
     * Returns a new list of entries whose files still exist, keeping any duplicates.
     */
    fun existPrepareAdList(): ArrayList<File> {
        val exists = ArrayList<File>()
        try {
            for (file in prepareAdList) {
                if (file.isFile) {
                    exists.add(file)
                }
            }
        } catch (e: Exception) {
        }

        return exists
    }

    fun init(listener: Listener?, maxCacheSize: Int?, maxCacheCount: Int?) {
        try {
            if (maxCacheSize != null) {
                // The value is in megabytes, e.g. 100 becomes 104857600 bytes; a null argument
                // keeps the current value.
                this.maxCacheSize = maxCacheSize * 1048576L
            }
            if (maxCacheCount != null) {
                this.maxCacheCount = maxCacheCount
            }

            this.listener = listener
            createAdDownloadPath()

            // A content size of 0 means only free space and file count decide deletions.
            deleteAdCacheNotEnoughMemoryOrCountLimit(0)
        } catch (e: JSONException) {
        }
    }

    fun isDownloaded(): Boolean {
        return if (downloadFile != null) {
            downloadFile!!.isFile
        } else {
            false
        }
    }

    /**
     * Builds the same path that startDownload would for this URL, so true means an earlier
     * download's file is present and is queued without any network request.
     */
    fun setupValidAdCache(imageUrl: String): Boolean {
        createAdDownloadPath()

        // The suffix is everything after the last '.', so any query string is included. It is
        // empty when the URL has no dot after its last '/'.
        val fileSuffix = getFileExtensionSuffix(imageUrl)
        // URL_SAFE keeps '/' and '+' out of the file name and NO_WRAP keeps out line breaks.
        val encodeUrl = Base64.encodeToString(imageUrl.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
        val path = "$cacheDirPath/$encodeUrl.$fileSuffix"

        val file = File(path)
        return if (file.isFile) {
            prepareAdList.add(file)
            true
        } else {
            false
        }
    }

    fun startDownload(url: String) {
        // Both url and downloadFile are set before the thread starts, because the task reads them
        // when it runs.
        this.url = url

        val file = getAdDownloadPath(isFiles)
        if (!file.exists()) {
            file.mkdirs()
        }
        createAdDownloadPath()

        cacheDirPath = file.absolutePath

        val fileSuffix = getFileExtensionSuffix(url)
        val encodeUrl = Base64.encodeToString(url.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)

        downloadFile = File(file.toString() + "/" + encodeUrl + "." + fileSuffix)

        downloadTask = DownloadImageTask().also {
            it.start()
        }

    }

    companion object {
        const val NETWORK_TIMEOUT: String = "network is timeout"
        const val NETWORK_OFFLINE: String = "network is offline"
        const val MAXIMUM_AD_CACHE: Int = 20

        const val READ_TIMEOUT_MS: Int = 20000
        const val CONNECTION_TIMEOUT_MS: Int = 20000

        @JvmStatic
        fun deleteAdCacheAll(useFilesPath:Boolean = true) {
            try {
                val files = getAdDownloadPath(useFilesPath).listFiles()
                if (null != files) {
                    for (file in files) {
                        if (!file.delete()) {
                            break
                        }
                    }
                }
            } catch (e: Exception) {
            }

        }

        @JvmStatic
        fun getFileExtensionSuffix(url: String?): String {
            var fileSuffix = ""

            if (!url.isNullOrBlank()) {
                val dotIndex: Int = url.lastIndexOf(".")
                if (dotIndex != -1 && dotIndex > url.lastIndexOf("/")) {
                    fileSuffix = url.substring(dotIndex + 1)
                }
            }

            return fileSuffix
        }

        /**
         * Returns the base path followed by "/adfurikun/rewardad/", the folder every other method
         * lists or writes.
         */
        private fun getAdDownloadPath(useFilesPath: Boolean): File {
            val path = StringBuilder()
            try {
                path.append(if(useFilesPath) { AdfurikunSdk.getAppInfo()?.filesPath } else { AdfurikunSdk.getAppInfo()?.cachePath })
                path.append("/adfurikun/")
                path.append("rewardad")
                path.append("/")
            } catch (e: Exception) {
            }

            return File(path.toString())
        }

        @JvmStatic
        fun setLastModified(existCacheList: ArrayList<File>?) {
            try {
                existCacheList?.let { list ->
                    val currentTime = System.currentTimeMillis()
                    for (file in list) {
                        if (file.isFile) {
                            file.setLastModified(currentTime)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * elapsedTime is in seconds, downloadSpeed in MB per second, and responseCode stays -1 when no
     * request was made.
     */
    data class Response(
        var isSuccess: Boolean = false,
        var isCached: Boolean = false,
        var responseCode: Int = -1,
        var contentsUrl: String = "",
        var contentsSize: Int = 0,
        var downloadedContentsSize: Int = 0,
        var elapsedTime: Float = 0f,
        var downloadSpeed: Float = 0f,
        var errorMessage: String = "",
    )
}
