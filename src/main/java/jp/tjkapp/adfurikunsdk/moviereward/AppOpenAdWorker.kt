/*
 * Base class for app-open ad workers. init stores the config and an AppOpenAdData, then calls
 * initWorker in the subclass. preload stamps a lookup id and a load start time. Subclasses report
 * network callbacks through the notify methods, which send tracking events and forward to
 * workerListener. Play, fail and close callbacks are posted to the main thread handler, while load
 * callbacks reach the listener on whatever thread calls them. The companion maps a network key to
 * a name, and to a subclass named AppOpenAdWorker_ plus that name, which it builds by reflection.
 */
package jp.tjkapp.adfurikunsdk.moviereward

abstract class AppOpenAdWorker : AdNetworkWorkerCommon() {

    /**
     * Starts at 3 and is reset in init from the ad info config, falling back to 3 when any link in
     * that chain is null.
     */
    var adnwTimeout: Int = 3

    var mGetInfo: GetInfo? = null

    private var appOpenAdData: AppOpenAdData? = null

    var workerListener: WorkerListener? = null
    private var loadStartTime: Long = 0

    var mAppLogoIcon: Int? = null

    interface WorkerListener {
        fun onLoadSuccess(adNetworkKey: String)
        fun onLoadFail(error: AdNetworkError)
        fun onStartPlaying(appOpenAdData: AppOpenAdData)
        fun onFailedPlaying(appOpenAdData: AppOpenAdData, error: AdfurikunMovieError)
        fun onAdClose(appOpenAdData: AppOpenAdData)
    }

    /**
     * The base class always reports ready; subclasses such as the AdMob worker override this with
     * a real check.
     */
    override val isPrepared: Boolean
        get() {
            return true
        }

    override fun destroy() {
        super.destroy()
        workerListener = null
        mGetInfo = null
        appOpenAdData = null
    }

    /**
     * Returns the data built in init. Before init, or after destroy clears it, each call builds a
     * new instance that is not stored, so listeners can receive different objects.
     */
    fun getOrCreateAdData(): AppOpenAdData {
        return appOpenAdData ?: AppOpenAdData(tagID = debugTag, adNetworkKey = getAdNetworkKey(), adNetworkName = getAdNetworkName())
    }

    /**
     * Must run before preload and play, because it sets debugTag, adType and the stored data the
     * other methods read. initWorker is called last so subclass setup sees every field already
     * set. A null tagKey or adnwExtras becomes an empty string in the debug fields, while the
     * stored data keeps tagKey as given.
     */
    fun init(
        adInfoDetail: AdInfoDetail?,
        getInfo: GetInfo?,
        tagKey: String?,
        adnwExtras: String?,
        adType: Int,
        appLogoIcon: Int?
    ) {
        AdfurikunDebugLogEventManager.addDebugLogEvent(debugTag, "appopenad worker init called. adNetworkKey: ${getAdNetworkKey()}")

        initCommon(adInfoDetail)
        mAdInfoDetail = adInfoDetail
        mGetInfo = getInfo
        adnwTimeout = getInfo?.adInfo?.adInfoConfig?.adnwTimeout ?: 3
        debugTag = tagKey ?: ""
        debugInfo = adnwExtras ?: ""
        this.adType = adType
        appOpenAdData = AppOpenAdData(
            tagID = tagKey,
            adNetworkKey = getAdNetworkKey(),
            adNetworkName = getAdNetworkName(),
        )

        mAppLogoIcon = appLogoIcon

        initWorker()
    }

    open fun notifyLoadSuccess() {
        // Whole seconds since preload stamped loadStartTime, truncated: 2500 ms gives 2. If
        // preload never ran, loadStartTime is 0 and the result is the full epoch time in seconds.
        val time: Long = (System.currentTimeMillis() - loadStartTime) / 1000L
        AdfurikunEventTracker.sendAdReady(null, getAdNetworkKey(), 0, time, mGetInfo)
        AdfurikunEventTracker.sendAdFill(null, mGetInfo)
        workerListener?.onLoadSuccess(getAdNetworkKey())
    }

    /**
     * Only the listener is told; this method sends no tracking event.
     */
    open fun notifyLoadError(errorCode: Int?, msg: String?) {
        workerListener?.onLoadFail(AdNetworkError(getAdNetworkKey(), errorCode, msg))
    }

    open fun notifyPlaySuccess() {
        LogUtil.debug_i(
            "adfurikun",
            "onStartPlaying: [コールバック]動画視聴開始(アドネットワーク:$mOriginalAdNetworkName, アドネットワークキー:${getAdNetworkKey()})"
        )

        // Copies the current lookup id so notifyAdClose reports the close against the shown
        // impression, even if a later preload creates a new lookup id.
        mImpressionLookupId = mLookupId
        markImpressed()
        AdfurikunEventTracker.sendVideoImpression(null, getAdNetworkKey(), customParams, mGetInfo)

        // 動画開始
        AdfurikunSdk.mainThreadHandler?.post {
            // If mainThreadHandler is null the listener is never called, although the tracking
            // above has already been sent.
            workerListener?.onStartPlaying(getOrCreateAdData())
        }
    }

    open fun notifyPlayFail(errorCode: Int = 0, msg: String? = "") {
        // Set before posting so a subclass dismiss callback can tell a failed showing from a
        // completed one.
        mIsFailedPlaying = true

        val eventErrorInfo = EventErrorInfo("play_error", errorCode, msg)
        AdfurikunEventTracker.sendVideoError(null, getAdNetworkKey(), eventErrorInfo, mGetInfo, mLookupId)

        // 動画失敗
        AdfurikunSdk.mainThreadHandler?.post {
            workerListener?.onFailedPlaying(
                getOrCreateAdData(),
                AdfurikunMovieError(AdfurikunMovieError.ErrorCode.PLAY_ERROR, errorCode, msg)
            )
        }
    }

    open fun notifyAdClose() {
        LogUtil.debug_i(
            "adfurikun",
            "onAdClose: [コールバック]広告を閉じた(アドネットワーク:${mOriginalAdNetworkName}, アドネットワークキー:${getAdNetworkKey()})"
        )

        AdfurikunEventTracker.sendVideoClose(null, getAdNetworkKey(), customParams, mGetInfo, mImpressionLookupId)

        // 動画閉じる
        AdfurikunSdk.mainThreadHandler?.post {
            workerListener?.onAdClose(getOrCreateAdData())
        }
    }

    override fun preload() {
        super.preload()
        AdfurikunDebugLogEventManager.addDebugLogEvent(debugTag, "appopenad preload init called. adNetworkKey: ${getAdNetworkKey()}")

        // A fresh lookup id for each preload ties the lookup, ready and fill events to this load
        // attempt.
        createLookupId()
        loadStartTime = System.currentTimeMillis()

        AdfurikunEventTracker.sendAdLookup(null, getAdNetworkKey(), mGetInfo)
    }

    override fun play() {
        super.play()
        AdfurikunDebugLogEventManager.addDebugLogEvent(debugTag, "appopenad play init called. adNetworkKey: ${getAdNetworkKey()}")
    }

    companion object {
        /**
         * Keys outside these lists map to an empty string, which getWorkerClassName treats as no
         * worker.
         */
        fun convertAdNetworkKeyToName(adNetworkKey: String): String {
            when (adNetworkKey) {
                "6019",
                -> {
                    return "AdMob"
                }
                "6017",
                "6090",
                "6091",
                "6092",
                "6093",
                "6094",
                -> {
                    return "Pangle"
                }
                "6120",
                "6121",
                "6122",
                "6123",
                "6124",
                "6125",
                "6160",
                "6161",
                "6162",
                "6163",
                "6164",
                -> {
                    return "Mintegral"
                }
                else -> {
                    return ""
                }
            }
        }

        /**
         * Example: key 6019 maps to AdMob, giving the package name plus ".AppOpenAdWorker_AdMob".
         * A name is returned only when isEnable accepts the key and the third-party class name;
         * otherwise the result is empty.
         */
        private fun getWorkerClassName(adNetworkKey: String): String {
            val adNetworkName = convertAdNetworkKeyToName(adNetworkKey)
            val (classPostFix, networkClassName) = when (adNetworkName) {
                "AdMob" -> {
                    arrayOf("AdMob", "com.google.android.gms.ads.admanager.AdManagerAdView")
                }
                "Pangle" -> {
                    arrayOf("Pangle", "com.bytedance.sdk.openadsdk.api.init.PAGSdk")
                }
                "Mintegral" -> {
                    arrayOf("Mintegral", "com.mbridge.msdk.MBridgeSDK")
                }
                else -> {
                    arrayOf("", "")
                }
            }

            if (isEnable(adNetworkKey, networkClassName) && !classPostFix.isNullOrBlank()) {
                return AppOpenAdWorker::class.java.`package`?.name + ".AppOpenAdWorker_" + classPostFix
            }

            return ""
        }

        /**
         * Each subclass needs a public constructor taking the key String. Any exception, such as a
         * missing class or constructor, yields null, and the as? cast also yields null for a class
         * that is not an AppOpenAdWorker.
         */
        fun createWorker(adNetworkKey: String): AppOpenAdWorker? {
            try {
                val name = getWorkerClassName(adNetworkKey)
                if (name.isNullOrBlank()) {
                    LogUtil.debug_e("adfurikun", "createWorker $adNetworkKey: sdk not found.")
                    return null
                }
                LogUtil.debug("adfurikun", "AppOpenAdWorker_ workerName[$name]")
                val workerClass = Class.forName(name)
                val constructor = workerClass.getConstructor(String::class.java)
                return constructor.newInstance(adNetworkKey) as? AppOpenAdWorker
            } catch (e: Exception) {
                LogUtil.debug_e("adfurikun", "createWorker failed. $adNetworkKey")
                return null
            }
        }
    }
}
