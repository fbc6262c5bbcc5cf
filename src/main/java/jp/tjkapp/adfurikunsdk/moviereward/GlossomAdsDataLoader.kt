/*
 * Reads the body of an HTTP request for GlossomAdsLoader. The constructors store the listener,
 * URL, method, timeouts and compression setting, optionally with a raw parameter string. task then
 * copies the response body and status code into a GlossomAdsResponse.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection

internal class GlossomAdsDataLoader : GlossomAdsLoader {

    constructor(listener: OnLoaderFinishListener?,
                url: String?,
                method: HttpMethod,
                readTimeout: Int = 15000,
                connectionTimeout: Int = 15000,
                bodyCompression: Int = 0) {
        this.mListener = listener
        this.mUrl = url
        this.mHttpMethod = method
        this.mReadTimeout = readTimeout
        this.mConnectionTimeout = connectionTimeout
        this.mBodyCompression = bodyCompression
    }

    constructor(listener: OnLoaderFinishListener?,
                url: String?,
                method: HttpMethod,
                paramsString: String?,
                readTimeout:Int = 15000,
                connectionTimeout: Int = 15000,
                bodyCompression: Int = 0) : this(listener, url, method, readTimeout, connectionTimeout, bodyCompression) {
        // The string form replaces any map or JSON body, which are both cleared.
        this.mParamsString = paramsString
        this.mParams = null
        this.mJsonObject = null
    }

    /**
     * The body is read as UTF-8 line by line and joined without line breaks. success is set only
     * for exactly 200 and is otherwise left unchanged, and a null connection leaves response
     * untouched. An IOException from reading reaches the caller, and the reader is closed in every
     * case.
     */
    @Throws(IOException::class)
    override fun task(connection: HttpURLConnection?, response: GlossomAdsResponse?, paramsString: String?) {
        var reader: BufferedReader? = null
        try {
            if (connection != null) {
                reader = BufferedReader(InputStreamReader(connection.inputStream, "UTF-8"))
                var line: String?
                val builder = StringBuilder()
                while (reader.readLine().also { line = it } != null) {
                    builder.append(line)
                }
                response?.data = builder.toString()
                response?.responseCode = connection.responseCode
                if (response?.responseCode == 200) {
                    response?.success = true
                }
            }
        } finally {
            GlossomAdsUtils.close(reader)
        }
    }
}
