/*
 * Loads and shows an app-open ad by trying, one at a time, the ad network entries in a GetInfo
 * response. load resets the state on the main thread, then either forces a fresh info request
 * (expire <= 0) or uses the cached info and arms a timeout on a background HandlerThread.
 * onAdInfoReceived orders the entries by delivery mode, and loadNextWorker builds one
 * AppOpenAdWorker for the next entry. The shared workerListener moves on to the next entry when
 * one fails, or keeps the worker as preparedWorker when it succeeds, and play then shows it.
 * initialize runs a second request whose answer can start one load through handleInitInfo.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError.MovieErrorType
import jp.tjkapp.adfurikunsdk.moviereward.GetInfo.GetInfoListener

import java.util.UUID

class AdfurikunAppOpenAd constructor(val appId: String?, context: Context) {
    companion object {
        /**
         * In RANDOM mode, rebuilds adInfoDetailArray in place by drawing count times from a
         * RandomWeightSelector, weighting each entry by its weight for the current region code. An
         * entry with no weight for that region gets 0. Draws that return null are skipped, so the
         * result can be shorter than count. The returned list is the same object as
         * adInfoDetailArray. Other modes, an empty array or an exception return the array as it
         * is.
         */
        internal fun selectAdInfoDetail(adInfo: AdInfo): MutableList<AdInfoDetail> {
            if (DeliveryWeightMode.RANDOM == adInfo.deliveryWeightMode) {
                try {
                    val count = adInfo.adInfoDetailArray.size
                    if (count > 0) {
                        val adInfoDetails = adInfo.adInfoDetailArray
                        val weightSelector = RandomWeightSelector()
                        val regionCode = Util.getCountryCodeFromRegion()
                        for (adInfoDetail in adInfoDetails) {
                            var weight = 0
                            val weightMap = adInfoDetail.weight
                            if (weightMap?.containsKey(regionCode) == true) {
                                weight = weightMap.get(regionCode) ?: 0
                            }

                            weightSelector.add(adInfoDetail.adNetworkKey, weight, adInfoDetail)
                        }
                        // The selector keeps its own references, so the list can be emptied and
                        // refilled in drawn order.
                        adInfoDetails.clear()
                        for (i in 0 until count) {
                            val adInfoDetail = weightSelector.nextEntity()?.userdata as? AdInfoDetail
                            if (adInfoDetail != null) {
                                adInfoDetails.add(adInfoDetail)
                            }
                        }
                        return adInfoDetails
                    }
                } catch (e: Exception) {
                }
            }

            return adInfo.adInfoDetailArray
        }
    }

    /**
     * App callbacks, set through setAdfurikunAppOpenAdListener; may be null.
     */
    private var listener: AdfurikunAppOpenAdListener? = null

    // AdInfo and AdWorker management
    private var preparedWorker: AppOpenAdWorker? = null
    /**
     * Worker of the entry being loaded now; preparedWorker is the one whose load succeeded and
     * that play uses.
     */
    private var worker: AppOpenAdWorker? = null

    // List of adInfoDetail objects becomes stored separately here prior to
    // generate the worker-list.
    private var adInfoDetails: MutableList<AdInfoDetail>? = null
    /**
     * Collects errors from failed workers. Only load with expire > 0 creates the list; otherwise
     * it stays null and errors are dropped.
     */
    private var loadErrors: MutableList<AdNetworkError>? = null
    /**
     * Index in adInfoDetails of the last entry tried. -1 means none yet, because loadNextWorker
     * pre-increments it before reading.
     */
    private var loadIndex = -1
    private val workerHandler: Handler?

    // Flags
    private var initialized = false
    /**
     * Keeps sendAppInit to one call per instance.
     */
    private var appInitSent = false
    private var loading = false
    /**
     * True from initialize until the init info is handled or its request fails; handleInitInfo
     * starts a load only while it is set.
     */
    private var pendingShow = false
    private var playing = false

    /**
     * Absolute deadline in ms, or 0 for none. For example, load(3000) at time T sets T + 3000.
     */
    private var timeoutAt: Long = 0

    private var logoIcon: Int? = null

    private var infoRequest: GetInfo? = null
    private var infoListener: GetInfoListener? = null

    private var initializeRequest: GetInfo? = null
    private var initializeListener: GetInfoListener? = null

    val isPrepared: Boolean
        get() = preparedWorker != null

    // Fails the running load once its timeout has passed
    private val workerTimeoutTask =
        Runnable {
            if (loading) {
                // Handed to the main thread, where the rest of the load state is changed.
                AdfurikunSdk.getMainThreadHandler()?.post(Runnable { if (loading) checkTimeout() })
            }
        }

    init {
        loadIndex = -1
        AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "appopenad init called")
        AdfurikunEventTracker.setInitTime(appId)

        AdfurikunSdk.init(context)

        val sessionId = UUID.randomUUID().toString()

        AdfurikunSdk.getMainThreadHandler()?.post(Runnable { AdfurikunEventTracker.resetEventId() })
        if (appId != null) {
            FileUtil.saveSessionId(appId, sessionId)
        }

        // Both requests share the session id saved above; infoRequest serves load, and
        // initializeRequest serves initialize and onAdClose.
        infoRequest = GetInfo(appId ?: "", null, 27, sessionId)
        infoListener =
            object : GetInfoListener {
                override fun updateSuccess(adInfo: AdInfo?) {
                    if (loading) {
                        if (adInfo != null) {
                            // checkPlaybackFrequency reports its own failure when it returns
                            // false, so nothing else is done here.
                            if (checkPlaybackFrequency(adInfo)) {
                                onAdInfoReceived(adInfo)
                            }
                        } else {
                            notifyPrepareFailure(AdfurikunMovieError.MovieErrorType.API_REQUEST_FAILURE)
                        }
                    }
                }

                override fun updateFail(code: Int, msg: String?, reject_reasons: Exception?) {
                    if (loading) {
                        notifyPrepareFailure(AdfurikunMovieError.MovieErrorType.API_REQUEST_FAILURE)
                    }
                }
            }

        infoRequest!!.setGetInfoListener(infoListener)

        // Information request and reflect settings for initialize API
        initializeRequest = GetInfo(appId ?: "", null, 27, sessionId)
        initializeListener =
            object : GetInfoListener {
                override fun updateSuccess(adInfo: AdInfo?) {
                    handleInitInfo(adInfo)
                }

                override fun updateFail(code: Int, msg: String?, reject_reasons: Exception?) {
                    // Clears the flag, so a later answer from initializeRequest, such as the
                    // refresh after onAdClose, no longer starts a load.
                    pendingShow = false
                }
            }

        initializeRequest!!.setGetInfoListener(initializeListener)

        var thread = HandlerThread("adfurikun_app_open_ads")
        thread.start()
        // Background thread used only for workerTimeoutTask.
        workerHandler = Handler(thread.looper)
    }

    /**
     * Ends the load, cancels the pending timeout task and posts onPrepareFailure to the main
     * thread. The worker and adInfoDetails are left as they are.
     */
    internal fun notifyPrepareFailure(errorType: MovieErrorType) {
        loading = false
        workerHandler?.removeCallbacks(workerTimeoutTask)

        AdfurikunDebugLogEventManager.addDebugLogEvent(
            appId, "appopenad onPrepareFailure returned. error: ${errorType.name}"
        )

        val handler = AdfurikunSdk.getMainThreadHandler()
        if (handler != null) {
            handler.post{listener?.onPrepareFailure(errorType)}
        }
    }

    @Synchronized
    fun onAdInfoReceived(adInfo: AdInfo?) {
        if (adInfo != null) {
            AdfurikunEventTracker.setResponseGetinfoTime(appId)

            if (!appInitSent) {
                appInitSent = true
                AdfurikunEventTracker.sendAppInit(null, infoRequest)
            }

            if (infoRequest != null) {
                // A new load id is made for each info received, before the ad-load event is sent.
                infoRequest!!.createLoadId()
                AdfurikunEventTracker.sendAdLoad(null, infoRequest)
            }

            try {
                // WATERFALL replaces the entries with Util.convertSameAdNetworkWeight's result
                // only when that result is non-empty. HYBRID sorts the entries in place. Any
                // exception keeps the current order.
                if (DeliveryWeightMode.WATERFALL == adInfo.deliveryWeightMode) {
                    val sortedAdInfo =
                        Util.convertSameAdNetworkWeight(
                            adInfo.adInfoDetailArray
                        )
                    if (sortedAdInfo.size > 0) {
                        adInfo.adInfoDetailArray.clear()
                        adInfo.adInfoDetailArray.addAll(sortedAdInfo)
                    }
                } else if (DeliveryWeightMode.HYBRID == adInfo.deliveryWeightMode) {
                    adInfo.sortOnHybrid()
                }
            } catch (e: Exception) {
            }

            // load and checkTimeout reset adInfoDetails to null, so the entry order is chosen once
            // per load and kept for the rest of the walk.
            if (adInfoDetails == null) {
                adInfoDetails = selectAdInfoDetail(adInfo)
            }

            loadNextWorker()
        }
    }

    /**
     * Returns false only after reporting a failure. The cap blocks once the stored count reaches
     * freqMax > 0. With freqInterval 3, a stored interval count of 2 blocks (2 < 3), 3 passes (3 %
     * 3 = 0) and 4 blocks (4 % 3 = 1). A freqInterval of 1 or less, or a count of 0, never blocks,
     * and an exception allows the load.
     */
    private fun checkPlaybackFrequency(info: AdInfo): Boolean {
        var allow = true

        try {
            val freqMax = info.adInfoConfig.playbackFrequency

            val adKey = appId
            if (freqMax > 0 && FileUtil.getPlaybackFrequency(adKey) >= freqMax) {
                notifyPrepareFailure(MovieErrorType.PLAYBACK_FREQUENCY_FAILURE)
                return false
            }

            val freqInterval = info.adInfoConfig.playbackFrequencyInterval
            val intervalCount = FileUtil.getPlaybackFrequencyInterval(adKey)
            if (freqInterval > 1 && intervalCount > 0) {
                if (intervalCount < freqInterval || (intervalCount % freqInterval) > 0) {
                    // The interval is saved only on the blocked path.
                    FileUtil.savePlaybackFrequencyInterval(adKey)
                    notifyPrepareFailure(MovieErrorType.PLAYBACK_FREQUENCY_INTERVAL_FAILURE)
                    return false
                }
            }
        } catch (e: Exception) {
        }

        return allow
    }

    @Synchronized
    private fun loadNextWorker() {
        // The deadline is checked before each entry is tried.
        if (checkTimeout()) {
            return
        }
        var adInfoDetail: AdInfoDetail? = null
        try {
            // An index past the end, or a null list, throws and is caught, which leaves
            // adInfoDetail null and ends the walk below.
            val index = ++loadIndex
            adInfoDetail = adInfoDetails?.get(index)
        } catch (e: Exception) {
        }

        if (adInfoDetail != null) {
            val key = adInfoDetail.adNetworkKey
            LogUtil.debug_w("adfurikun", "作成対象: ${key}")

            val adNetworkWorker = AppOpenAdWorker.createWorker(key)
            // Entries whose key yields no worker, or whose params fail isCheckParams, are skipped
            // by recursing on the same thread.
            if (adNetworkWorker != null &&
                adNetworkWorker.isCheckParams(adInfoDetail.convertParamToBundle())
            ) {
                worker = adNetworkWorker
                // The worker is started on the main thread, and its result comes back through
                // workerListener.
                AdfurikunSdk.getMainThreadHandler()
                    ?.post(AppOpenAdWorker.WorkerStartTask(adNetworkWorker, adInfoDetail, workerListener, key))
            } else {
                LogUtil.detail_i("adfurikun", "作成できない: ${key}")
                loadNextWorker()
            }
        } else {
            // No ad network entry is left to try
            loading = false
            // Going through onLoadFail with loadIndex past the end makes it take the NO_AD branch.
            workerListener.onLoadFail(null)
        }
    }

    /**
     * Returns true and reports NO_AD once the deadline has passed, after dropping the entries, the
     * worker and the errors, so callers stop at once. With timeoutAt 0 it always returns false.
     */
    private fun checkTimeout(): Boolean {
        if (timeoutAt > 0L && timeoutAt < System.currentTimeMillis()) {
            loading = false

            loadIndex = -1
            adInfoDetails = null
            worker?.destroy()
            worker = null
            loadErrors = null

            notifyPrepareFailure(MovieErrorType.NO_AD)
            return true
        }
        return false
    }

    @Synchronized
    fun destroy() {
        AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "appopenad destroy called")

        infoRequest?.destroy()
        infoRequest = null
        infoListener = null

        initializeRequest?.destroy()
        initializeRequest = null
        initializeListener = null

        adInfoDetails?.clear()
        adInfoDetails = null

        loadErrors = null

        worker?.destroy()
        worker = null

        preparedWorker?.destroy()
        preparedWorker = null

        // quitSafely lets messages that are already due run, then stops the timeout thread.
        workerHandler?.looper?.quitSafely()
    }

    /**
     * Acts only on the first call per instance. It uses cached info when there is some; otherwise
     * the answer arrives later through initializeListener.
     */
    fun initialize(appLogoIcon: Int? = null) {
        AdfurikunDebugLogEventManager.addDebugLogEvent(
            appId, "appopenad initialize called. appLogoIcon: $appLogoIcon"
        )

        if (!initialized) {
            initialized = true
            pendingShow = true
            this.logoIcon = appLogoIcon

            if (initializeRequest != null) {
                val adInfo = initializeRequest!!.getAdInfoCache()
                if (adInfo != null) {
                    handleInitInfo(adInfo)
                } else {
                    // When the configuration data for the appKey is unknown,
                    // trigger the API call
                    initializeRequest!!.forceUpdate()
                }
            }
        }
    }

    /**
     * Starts a load without going through load, so loading is not set, the entries and index are
     * not reset, and no timeout task is posted.
     */
    fun handleInitInfo(adInfo: AdInfo?) {
        if (!loading && pendingShow) {
            AdfurikunSdk.getMainThreadHandler()?.post(Runnable { onAdInfoReceived(adInfo) })

            pendingShow = false
        }
    }

    @Synchronized
    fun load(expire: Long) {
        AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "appopenad load($expire) called. isLoading: $loading")

        AdfurikunSdk.getMainThreadHandler()?.post(Runnable {
            if (loading || isPrepared) {
                // Drop the workers of a previous load
                worker?.destroy()
                preparedWorker?.destroy()
            }

            loading = true
            preparedWorker = null
            adInfoDetails = null
            loadIndex = -1
            workerHandler?.removeCallbacks(workerTimeoutTask)

            // With expire <= 0 there is no deadline, and the fresh answer goes through
            // infoListener, which checks the playback frequency. With expire > 0 the cached info
            // is used directly, without that check. For example, load(5000) at 1000 sets timeoutAt
            // to 6000 and posts the task 5010 ms later.
            if (expire <= 0) {
                timeoutAt = 0
                infoRequest?.forceUpdate()
            } else {
                timeoutAt = System.currentTimeMillis() + expire;

                loadErrors = ArrayList()
                onAdInfoReceived(infoRequest?.getAdInfoCache())
                // Runs once, 10 ms past the deadline. Other checks happen in loadNextWorker and the
                // worker callbacks.
                workerHandler?.postDelayed(workerTimeoutTask, expire + 10)
            }
        })
    }

    @Synchronized
    fun play(activity: Activity) {
        AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "appopenad play called. isPlaying: $playing")

        AdfurikunSdk.getMainThreadHandler()?.post(Runnable {
            if (playing || !isPrepared) {
                return@Runnable
            }

            playing = true
            FileUtil.saveAdfCrashFlg(appId)

            preparedWorker?.play(activity, appId, logoIcon, workerListener)
        })
    }

    fun setAdfurikunAppOpenAdListener(listener: AdfurikunAppOpenAdListener?) {
        this.listener = listener
    }

    /**
     * Shared by the load walk and by play, so load and playback results both arrive here.
     */
    private val workerListener = object : AppOpenAdWorker.WorkerListener {
        override fun onLoadSuccess(networkName: String?) {
            // The timeout check still runs after the task is cancelled, because the deadline may
            // have passed before the task fired.
            workerHandler?.removeCallbacks(workerTimeoutTask)

            FileUtil.removeAdfCrashFlg(appId)

            if (!checkTimeout()) {
                loading = false
                preparedWorker = worker
                AdfurikunDebugLogEventManager.addDebugLogEvent(appId, "appopenad onPrepareSuccess returned. adnetworkKey: $networkName")
                AdfurikunSdk.getMainThreadHandler()?.post(Runnable { listener?.onPrepareSuccess() })
            }
        }

        override fun onLoadFail(error: AdNetworkError?) {
            val size = adInfoDetails?.size ?: 0

            if (error != null && loadErrors != null) {
                loadErrors!!.add(error)
            }
            // loadIndex is the index just tried. With 3 entries and loadIndex 2, 3 > 2, so
            // loadNextWorker runs, finds no entry, and calls back here with loadIndex 3, which
            // reaches the NO_AD branch.
            if (size > loadIndex) {
                loadNextWorker()
            } else {
                FileUtil.removeAdfCrashFlg(appId)

                if (checkTimeout()) {
                    return
                }

                notifyPrepareFailure(MovieErrorType.NO_AD)
            }
        }

        override fun onStartPlaying(appOpenAdData: AppOpenAdData) {
            AdfurikunDebugLogEventManager.addDebugLogEvent(
                appId, "appopenad onStartPlaying returned. adnetworkKey: ${appOpenAdData.adnetworkKey}"
            )

            listener?.onStartPlaying(appOpenAdData)
        }

        override fun onFailedPlaying(appOpenAdData: AppOpenAdData, error: AdfurikunMovieError?) {
            AdfurikunDebugLogEventManager.addDebugLogEvent(
                appId,
                "appopenad onFailedPlaying returned. adnetworkKey: ${appOpenAdData.adnetworkKey}, error: ${error?.errorType?.name}",
            )
            playing = false

            listener?.onFailedPlaying(appOpenAdData, error)
        }

        override fun onAdClose(appOpenAdData: AppOpenAdData) {
            AdfurikunDebugLogEventManager.addDebugLogEvent(
                appId, "appopenad onAdClose returned. adnetworkKey: ${appOpenAdData.adnetworkKey}"
            )

            FileUtil.removeAdfCrashFlg(appId)
            playing = false

            listener?.onAdClose(appOpenAdData)

            // Refreshes the init info after a close; handleInitInfo starts a load from it only if
            // pendingShow is still set.
            initializeRequest?.forceUpdate()
        }
    }
}
