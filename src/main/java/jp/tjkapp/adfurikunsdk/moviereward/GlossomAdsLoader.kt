/*
 * Runs one HTTP request on a shared thread pool, described by the public m* fields, and hands a
 * GlossomAdsResponse to the listener. load() submits the task and posts a watchdog on
 * GlossomAdsEventTracker.eventHandler that cancels it after FORCE_TIMEOUT_MS. doInBackground
 * builds the URL, adding the query for GET, then configures the connection, writes an optional
 * JSON body (gzipped when mBodyCompression is 1) and passes reading to the overridable task().
 * onPostExecute works out elapsed time and speed, then finish() notifies the listener, drops the
 * request state and removes the watchdog. When the task is cancelled, onCancelled runs clear()
 * instead, so the listener is not called.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.AsyncTask
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintStream
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPOutputStream
import org.json.JSONObject

open class GlossomAdsLoader : AsyncTask<String, Any, GlossomAdsResponse>() {

    enum class HttpMethod {
        GET, POST, PUT, DELETE
    }

    companion object {
        /**
         * Stays in the response until task() or the error path reads a real status; 503 is set
         * only when the device is offline.
         */
        private const val RESPONSE_CODE_UNKNOWN = -1
        private const val RESPONSE_CODE_OFFLINE = 503

        /**
         * Compared with mBodyCompression; only EVENT_BODY_GZIP changes how the body is sent.
         */
        private const val EVENT_BODY_UNCOMPRESSED = 0
        private const val EVENT_BODY_GZIP = 1

        /**
         * In milliseconds: 15 * 1000 = 15 s, and 45 * 1000 = 45 s.
         */
        private const val DEFAULT_CONNECTION_TIMEOUT_MS = 15 * 1000
        private const val DEFAULT_READ_TIMEOUT_MS = 15 * 1000
        /**
         * Used by load's watchdog; it is longer than the connect and read timeouts together (15 +
         * 15 = 30 s).
         */
        private const val FORCE_TIMEOUT_MS = 45 * 1000L

        /**
         * With 4 processors the pool has 5 threads; core size equals max size, so the pool stays
         * fixed and extra tasks wait in the queue of up to 1000.
         */
        private val CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors() + 1
        private val MAX_POOL_SIZE = CORE_POOL_SIZE

        private var executor: ThreadPoolExecutor? = null

        @JvmStatic
        fun executeOnExecutor(loader: GlossomAdsLoader): Boolean {
            try {
                if (executor == null) {
                    executor = ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1L, TimeUnit.SECONDS, LinkedBlockingQueue(1000))
                }
                loader.executeOnExecutor(executor)
            } catch (e: Exception) {
                return false
            }

            return true
        }

        /**
         * Returns null for null or blank input and when compression throws.
         */
        fun gzip(body: String?): ByteArray? {
            try {
                if (body != null && !body.isBlank()) {
                    val bos = ByteArrayOutputStream()
                    val gzip = GZIPOutputStream(bos)
                    gzip.write(body.toByteArray(Charsets.UTF_8))
                    gzip.close()
                    return bos.toByteArray()
                }
            } catch (e: Exception) {
            }

            return null
        }

        /**
         * Keys are not encoded but values are URL-encoded, so {"a":"x y"} gives "a=x+y"; pairs
         * follow HashMap order. A null or empty map gives null.
         */
        fun getParameterString(params: HashMap<String, String>?): String? {
            if (params != null && params.isNotEmpty()) {
                val sb = StringBuilder()
                var isFirst = true
                try {
                    for (key in params.keys) {
                        val value = params[key]
                        if (isFirst) {
                            isFirst = false
                        } else {
                            sb.append("&")
                        }
                        sb.append(key).append("=").append(URLEncoder.encode(value, "UTF-8"))
                    }
                } catch (e: UnsupportedEncodingException) {
                    LogUtil.detail_e("adfurikun", "*****error is ${e.message}")
                }


                return sb.toString()
            }

            return null
        }
    }

    /**
     * Copied into each response by createResponse.
     */
    private val zoneId: String = ""
    private val adId: String = ""
    var mUrl: String? = null
    var mHttpMethod: HttpMethod? = null
    var mParams: HashMap<String, String>? = null
    var mParamsString: String? = null
    var mJsonObject: JSONObject? = null
    /**
     * Both timeouts are 0 until clear() sets the 15 s defaults.
     */
    var mReadTimeout: Int = 0
    var mConnectionTimeout: Int = 0
    var mBodyCompression = 0
    var mListener: OnLoaderFinishListener? = null
    private var startTime: Long = 0
    private var timeoutTask: Runnable? = null

    private var connection: HttpURLConnection? = null
    private var reader: BufferedReader? = null

    private var response: GlossomAdsResponse? = null

    interface OnLoaderFinishListener {
        fun finishLoad(response: GlossomAdsResponse)
    }

    @Throws(IOException::class)
    open fun task(connection: HttpURLConnection?, response: GlossomAdsResponse, paramsString: String?) {
    }

    @Synchronized
    fun finish(response: GlossomAdsResponse) {
        mListener?.let {
            it.finishLoad(response)
        }

        //clear Params
        mListener = null
        mJsonObject = null
        mParams?.let {
            it.clear()
        }

        mParams = null
        this.response = null
        timeoutTask?.let {
            GlossomAdsEventTracker.eventHandler?.removeCallbacks(it)
        }
        timeoutTask = null
    }

    private fun createResponse(): GlossomAdsResponse {
        val response = GlossomAdsResponse()
        response.contentSize = 0
        response.zoneId = zoneId
        response.adId = adId
        response.isSuccess = false
        response.responseCode = RESPONSE_CODE_UNKNOWN

        // For GET, the query is added to mUrl itself, with mParams taking precedence over
        // mParamsString; base URL U with params {k=v} becomes "U?k=v".
        if (mHttpMethod == HttpMethod.GET) {
            if (mParams?.let {
                    it.isNotEmpty() } == true) {
                mUrl += ("?" + getParameterString(mParams))
            } else if (mParamsString?.let {
                    !it.isBlank()
                } == true) {
                mUrl += ("?" + mParamsString)
            }
        }

        response.requestUrl = mUrl
        return response
    }

    fun cancel() {
        // Acts only while the task is RUNNING, so a watchdog that fires after completion does
        // nothing.
        if (AsyncTask.Status.RUNNING == this.status) {
            cancel(true)
        }
    }

    fun clear() {
        mListener = null
        mUrl = null
        mHttpMethod = null
        mParamsString = null
        mParams = null
        mJsonObject = null
        // Puts back the 15 s defaults, so a cleared loader does not keep 0 timeouts.
        mReadTimeout = DEFAULT_READ_TIMEOUT_MS
        mConnectionTimeout = DEFAULT_CONNECTION_TIMEOUT_MS
    }

    private fun closeConnection() {
        try {
            GlossomAdsUtils.close(reader)
            reader = null
            connection?.let {
                it.disconnect()
            }

            connection = null
        } catch (e: Exception) {
        }
    }

    override fun doInBackground(vararg param: String?): GlossomAdsResponse {
        startTime = System.currentTimeMillis()
        var outputEvent: String? = null
        var gzipEvent: ByteArray? = null
        val res: GlossomAdsResponse = createResponse()
        response = res

        try {
            val url = URL(mUrl)

            val urlConnection = url.openConnection()

            // A non-HTTP URL leaves connection null. Every step below is then skipped, and the
            // response keeps success false and code -1.
            connection = if (urlConnection is HttpURLConnection) {
                urlConnection
            } else {
                null
            }

            connection?.let {
                it.readTimeout = mReadTimeout
                it.connectTimeout = mConnectionTimeout
            }
            connection?.let {
                it.doInput = true
            }

            connection?.let {
                it.requestMethod = getRequestMethodName()
            }


            connection?.let {
                it.instanceFollowRedirects = true
            }

            if (connection != null && (mHttpMethod == HttpMethod.POST || mHttpMethod == HttpMethod.PUT)) {
                connection?.let {
                    it.doOutput = true
                    it.useCaches = false
                    it.setRequestProperty("Content-Type", "application/json")

                }

                // The body comes from the first source present: mParams serialized as JSON, then
                // mParamsString, then mJsonObject.
                if (mParams?.let {
                        it.isNotEmpty()
                    } == true) {
                    outputEvent = GlossomAdsUtils.getJsonString(mParams)
                } else if (mParamsString?.let {
                        !it.isBlank()
                    } == true) {
                    outputEvent = mParamsString
                } else {
                    outputEvent = mJsonObject?.toString()
                }

                val bodyLength: Int
                if (outputEvent != null && !outputEvent.isBlank()) {

                    if (mBodyCompression == EVENT_BODY_GZIP) {
                        gzipEvent = gzip(outputEvent)
                        connection!!.setRequestProperty("Content-Encoding", "gzip")
                        // If gzip returns null, the declared length is 0.
                        bodyLength = gzipEvent?.size ?: 0
                    } else {
                        bodyLength = outputEvent.toByteArray(Charsets.UTF_8).size
                    }
                } else {
                    bodyLength = 0
                }
                // In fixed-length mode the request body must be exactly bodyLength bytes, which
                // the write after connect supplies.
                connection!!.setFixedLengthStreamingMode(bodyLength)
            }

            if (isCancelled) return res

            // Offline devices get a 503 response without any network call.
            if (GlossomAdsUtils.isConnected(AdfurikunSdk.appContext)) {
                connection?.let {
                    it.connect()
                }

                if (mHttpMethod == HttpMethod.POST || mHttpMethod == HttpMethod.PUT) {
                    outputEvent?.let {
                        // A blank body is skipped, matching the length of 0 declared above.
                        if (it.isBlank()) {
                            return@let
                        }

                        val os = connection!!.outputStream
                        val writer = PrintStream(os)
                        if (mBodyCompression == EVENT_BODY_GZIP) {
                            writer.write(gzipEvent)
                        } else {
                            writer.print(outputEvent)
                        }
                        writer.flush()
                        writer.close()
                    }
                }

                if (isCancelled) return res

                task(connection, res, outputEvent)

                // contentLength is -1 when unknown; onPostExecute clamps it to 0.
                res.downloadedSize = connection?.contentLength ?: 0
            } else {
                res.isSuccess = false
                res.responseCode = RESPONSE_CODE_OFFLINE
                res.errorMessage = "network is offline"
            }
        } catch (e: SocketTimeoutException) {
            // responseCode stays -1 for timeouts.
            res.isTimeout = true
            res.errorMessage = "network is timeout"
        } catch (e: StackOverflowError) {
            res.errorMessage = e.message ?: ""
        } catch (e: OutOfMemoryError) {
            res.errorMessage = e.message ?: ""
        } catch (e: Exception) {
            // Tries to get the status code and the server's error body. If errorStream is null,
            // the reader constructor throws and the message becomes that second stack trace.
            var errMsg = GlossomAdsUtils.printStackTrace(e)

            connection?.let {
                try {
                    res.downloadedSize = it.contentLength
                    res.responseCode = it.responseCode

                    reader = BufferedReader(InputStreamReader(it.errorStream))
                    val body = StringBuilder()
                    var line: String?
                    reader?.let {
                        do {
                            line = it.readLine()
                            line?.let {
                                body.append(it)
                            } ?: break
                        } while (true)

                        // Lines are joined without separators, so a multi-line error body becomes
                        // one line.
                        errMsg = body.toString()
                    }


                } catch (e1: Exception) {
                    errMsg = GlossomAdsUtils.printStackTrace(e1)
                }
            }

            res.errorMessage = errMsg
        } finally {
            closeConnection()
        }

        return res
    }

    private fun getRequestMethodName(): String {
        // A null method gives an empty name, which the connection rejects, so the request ends in
        // the general catch.
        return when (mHttpMethod) {
            HttpMethod.GET -> {
                "GET"
            }

            HttpMethod.POST -> {
                "POST"
            }

            HttpMethod.PUT -> {
                "PUT"
            }

            HttpMethod.DELETE -> {
                "DELETE"
            }

            else -> {
                ""
            }
        }
    }

    final override fun onCancelled() {
        clear()
    }

    override fun onPostExecute(response: GlossomAdsResponse) {
        // Elapsed time is in seconds.
        response.elapsedTime = (System.currentTimeMillis() - startTime) / 1000f

        if (response.downloadedSize < 0) {
            response.downloadedSize = 0
        }

        if (response.downloadedSize > 0) {
            val time = 1f / response.elapsedTime
            // Speed is in MB/s: 2,000,000 bytes in 0.5 s gives 2 × (1 / 0.5) = 4.
            response.speed = (response.downloadedSize / 1000f / 1000f) * time
        }

        finish(response)
    }

    fun setOnLoaderFinishListener(listener: OnLoaderFinishListener) {
        this.mListener = listener
    }

    fun load(): Boolean {
        // The watchdog is posted only if submission succeeded and eventHandler exists. Any earlier
        // post of it is removed first, so repeated calls keep a single pending cancel.
        val isExecuted = Companion.executeOnExecutor(this)
        if (isExecuted) {

            synchronized(this) {
                if (timeoutTask == null) {
                    timeoutTask = Runnable {
                        cancel()
                    }
                }
                timeoutTask?.let {
                    GlossomAdsEventTracker.eventHandler?.let {
                        it.removeCallbacks(timeoutTask!!)
                        it.postDelayed(timeoutTask!!, FORCE_TIMEOUT_MS)
                    }
                }
            }
        }

        return isExecuted
    }
}
