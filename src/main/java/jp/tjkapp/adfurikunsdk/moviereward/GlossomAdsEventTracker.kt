/*
 * Queues tracking events in three file-backed queues and sends them one at a time over HTTP on a
 * single background Handler thread. The event at the head of the main queue stays there as
 * currentEvent until its send finishes. trySendNextEvent picks the head and calls
 * sendCurrentEvent, which adds status and statistics fields to a POST body and starts a
 * GlossomAdsDataLoader. LoaderFinishListener then either completes the event, which removes it and
 * posts the next send, or calls scheduleRetry for a quadratic backoff. The retry count, last
 * response code and timeout flag are kept in shared preferences, and a second task moves
 * retry-queue events back into the main queue once their next_retry_time passes. initialize must
 * run before sending, since it creates the queues and the replace-parameter map; onPause and
 * onResume stop and restart the pending tasks.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Handler
import android.os.HandlerThread
import org.json.JSONException
import org.json.JSONObject

/**
 * All state lives in this object, so every caller shares one set of queues, one current event and
 * one set of counters. Queued work runs on the thread behind eventHandler, while the isSync path
 * of sendEvent starts its load from the caller's thread.
 */
internal object GlossomAdsEventTracker {
    /**
     * initialize(String) accepts only these two exact strings; sendCurrentEvent treats any
     * sendType other than GET as POST.
     */
    const val SEND_TYPE_GET = "GET"
    const val SEND_TYPE_POST = "POST"
    /**
     * Used by sendCurrentEvent only when the current event carries a blank or missing sendType.
     */
    private var defaultEventSendType = SEND_TYPE_GET

    /**
     * Created on the first queued send and then reused for every later loader, since it keeps no
     * per-request state and reads everything from the object.
     */
    private var loaderListener: LoaderFinishListener? = null

    /**
     * Main queue in FIFO order. Its head is the event being sent, and it is removed by
     * completeCurrentEvent, by the size trim in deleteQueueCountLimit or by clearEventData.
     */
    private var eventQueue: GlossomAdsFileBasedQueue? = null
    /**
     * Holds events waiting for their next_retry_time; mRetryEventTask drains it into eventQueue.
     */
    private var retryEventQueue: GlossomAdsFileBasedQueue? = null
    private var discardedEventQueue: GlossomAdsFileBasedQueue? = null

    /**
     * Null until initialize runs. trySendNextEvent treats null like IDLE, because it only checks
     * for RUNNING and PAUSE.
     */
    private var trackerStat: TrackerStat? = null
    /**
     * Number of failures after which scheduleRetry gives up. With the default 5, an event gets its
     * first send plus five retries, six attempts in all.
     */
    private var maxRetryCount = 5
    /**
     * Seconds multiplied by the square of the retry count to get the backoff, e.g. a count of 3
     * gives 3*3*30 = 270 seconds.
     */
    private var retrySleepTime = 30
    /**
     * Time in milliseconds of the last queued send with a non-blank URL. trySendNextEvent holds
     * back a repeat of the same event within 3000 ms of it, and clear resets it to 0.
     */
    private var lastSendTime: Long = 0
    /**
     * The getter starts a HandlerThread and builds the Handler on first read. After that, every
     * eventHandler?. call reaches the same single thread, which runs queued tasks in posting
     * order.
     */
    var eventHandler: Handler? = null
        get() {
            if (field == null) {
                val eventThread = HandlerThread("glossomAdsLibraryEvent")
                eventThread.start()
                field = Handler(eventThread.looper)
            }
            return field
        }
        private set
    /**
     * The event taken from the head of eventQueue by getCurrentEvent. It stays in the queue while
     * being sent and is removed when completeCurrentEvent runs; all the event getters below read
     * from it.
     */
    private var currentEvent: JSONObject? = null
    /**
     * Head of retryEventQueue that mRetryEventTask is waiting on. It is cached so that each re-run
     * checks the same event until that event is moved.
     */
    private var currentRetryEvent: JSONObject? = null
    private var glossomAdsEventListener: GlossomAdsEventListener? = null

    /**
     * Keys found in an event URL are replaced by their encoded values in sendEvent. The map is
     * null before initialize, so add and set calls made earlier have no effect.
     */
    private var replaceParams: HashMap<String, String>? = null

    /**
     * Taken when the object is first loaded; sendCurrentEvent reports the whole seconds since then
     * as runtime.
     */
    private val startTime = System.currentTimeMillis()
    private var sendStartTime: Long = 0 // 送信開始時間
    private var incrementCount = 0 // 送信成功数
    private var failedEventCount = 0 // 送信失敗数
    /**
     * Seconds, as a float, from sendStartTime to the response of the last send that had a URL.
     */
    private var lastLatency = 0f // 最終送信レイテンシ
    private var lastEventId = "" // 最終送信成功eventId
    private var lastEventType = "" // 最終送信成功event
    private var lastFailedEventId = "" // 最終送信失敗eventId
    private var lastFailedEventType = "" // 最終送信失敗event
    /**
     * Error message of the last failed send. It is reported once in the next POST body's status
     * and then cleared.
     */
    private var lastFailedErrorReason = ""
    private var sendDelayScale = 1.0f

    /**
     * deleteQueueCountLimit removes one event per call, so it keeps this limit only when it is
     * called after each single add.
     */
    private var maxQueuingEventCount = 500 // 標準のイベントキューイング上限数

    /**
     * An unknown or blank value leaves the previous default in place; e.g. "post" keeps GET, since
     * the match is case-sensitive.
     */
    fun initialize(defaultSendType: String) {
        if (!defaultSendType.isBlank() && (defaultSendType == SEND_TYPE_GET || defaultSendType == SEND_TYPE_POST)) {
            defaultEventSendType = defaultSendType
        }
        initialize()
    }

    /**
     * Can be called more than once. The queues are created only once, but each call posts a new
     * digest check, forces the state to IDLE and replaces replaceParams with an empty map,
     * dropping any parameters added before.
     */
    fun initialize() {
        eventHandler?.post(EventTrackerTask(EVENT_DIGEST_CHECK))
        trackerStat = TrackerStat.IDLE
        replaceParams = HashMap()
        if (eventQueue == null) {
            eventQueue = GlossomAdsFileBasedQueue.getInstance(
                "event",
                AdfurikunSdk.appContext,
                eventHandler
            )
        }
        if (retryEventQueue == null) {
            retryEventQueue = GlossomAdsFileBasedQueue.getInstance(
                "retry_event",
                AdfurikunSdk.appContext,
                eventHandler
            )
        }
        if (discardedEventQueue == null) {
            discardedEventQueue = GlossomAdsFileBasedQueue.getInstance(
                "discarded_event",
                AdfurikunSdk.appContext,
                eventHandler
            )
        }
        // A persisted retry count above 0 means a send was still being retried in an earlier run,
        // so the queue head is taken back as the current event.
        if (getRetryCount() > 0) {
            currentEvent = getCurrentEvent()
        }
    }

    /**
     * Only pending tasks are cancelled. A load already in flight still reaches
     * LoaderFinishListener, and completeCurrentEvent then posts no new send while the state is
     * PAUSE.
     */
    fun onPause() {
        eventHandler?.removeCallbacks(mSendEventTask)
        eventHandler?.removeCallbacks(retryWaitTask)
        eventHandler?.removeCallbacks(mRetryEventTask)
        trackerStat = TrackerStat.PAUSE
    }

    /**
     * With a retry pending, the backoff is restarted from the persisted count; otherwise a send is
     * posted at once. Either way, the retry-queue task is re-armed when that queue holds events.
     */
    fun onResume() {
        if (getRetryCount() > 0) {
            // Leaves PAUSE even offline, where scheduleRetry does nothing, so a later send picks
            // the event up again.
            trackerStat = TrackerStat.IDLE
            // A pause is no failed send, so the count that scheduleRetry adds is taken back first.
            if (GlossomAdsUtils.isConnected(AdfurikunSdk.appContext)) {
                GlossomAdsPreferencesUtil.setInt(AdfurikunSdk.appContext, "GlossomAdsLibrary", "eventRetry", getRetryCount() - 1)
            }
            // Example: a count of 3 is set back to 2; scheduleRetry then stores 3 again and waits
            // 2*2*30 = 120 seconds with the default sleep time.
            scheduleRetry()
        } else {
            trackerStat = TrackerStat.IDLE
            // removeCallbacks before post keeps at most one pending copy of the send task.
            eventHandler?.removeCallbacks(mSendEventTask)
            eventHandler?.post(mSendEventTask)
        }
        eventHandler?.let {
            it.removeCallbacks(mRetryEventTask)
            // Retry-queue events are only picked up while this task runs, so it is re-armed here
            // after onPause cancelled it.
            if (retryEventQueue?.isEmpty() == false) {
                it.post(mRetryEventTask)
            }
        }
    }

    /**
     * Each task is a single shared instance, so removeCallbacks can cancel exactly the pending
     * posts of that task.
     */
    private val mSendEventTask = EventTrackerTask(EVENT_SEND)

    /**
     * Posted by scheduleRetry after the backoff wait, and cancelled by onPause.
     */
    private val retryWaitTask = EventTrackerTask(EVENT_START)

    /**
     * Moves retry-queue events whose next_retry_time has arrived into eventQueue, one per run, and
     * reposts itself at once after each move. Otherwise it sleeps until the head's time, and it
     * stops when the retry queue is empty. Any exception, such as a non-numeric next_retry_time,
     * ends the run with nothing further scheduled.
     */
    private val mRetryEventTask: Runnable = object : Runnable {
        override fun run() {
            try {
                if (retryEventQueue == null ||
                    retryEventQueue?.isEmpty() == true
                ) return

                if (currentRetryEvent == null) {
                    currentRetryEvent =
                        retryEventQueue?.peek()
                }
                val jsonObject = currentRetryEvent
                if (jsonObject != null) {
                    val currentTime = System.currentTimeMillis()
                    // A missing next_retry_time defaults to the current time, so such an event is
                    // moved on this run.
                    val nextRetryTimeStr = jsonObject.optString(
                        "next_retry_time",
                        currentTime.toString()
                    )
                    val nextRetryTime = nextRetryTimeStr.toLong()
                    // Clears any other pending copy of this task, so at most one run stays
                    // scheduled.
                    eventHandler?.removeCallbacks(this)
                    if (currentTime >= nextRetryTime) {
                        eventQueue?.let {
                            it.add(jsonObject)
                            // The trim runs right after the add: with the limit 500, a 501st event
                            // makes the oldest one drop.
                            deleteQueueCountLimit(it)
                            eventHandler?.removeCallbacks(mSendEventTask)
                            eventHandler?.post(mSendEventTask)
                        }
                        // Reports the retry-queue size before this event leaves it.
                        sendResendEvent(retryEventQueue?.size ?: 0)
                        // Removal comes after the add, so an exception in the add leaves the event
                        // in the retry queue.
                        retryEventQueue?.remove(jsonObject)
                        currentRetryEvent = null
                        eventHandler?.post(this)
                    } else {
                        // Example: a next_retry_time 5000 ms ahead posts this task again with a
                        // 5000 ms delay.
                        var delay: Long = nextRetryTime - currentTime
                        if (delay < 0) {
                            delay = 0
                        }
                        eventHandler?.postDelayed(this, delay)
                    }
                }
            } catch (ignored: Exception) {
                // NOP
            }
        }
    }

    /**
     * イベントキューイング上限数を超えているとき、古い順(Fifoなのでpeekした順)に削除する
     */
    private fun deleteQueueCountLimit(queue: GlossomAdsFileBasedQueue) {
        // Removes at most one event, the head, and ignores any failure of the queue.
        try {
            if (queue.size > maxQueuingEventCount) {
                queue.remove()
            }
        } catch (ignored: Exception) {
        }
    }

    private fun sendResendEvent(resendEventCount: Int) {
        // Reported only when the resend_event level is enabled in AdfurikunEventTracker.
        if (AdfurikunEventTracker.isSendEventLevel("resend_event")) {
            eventHandler?.post(EventType.RESEND_COUNT.onEvent(resendEventCount))
        }
    }

    /**
     * Hands a failed event that has its own retry_interval to the SCHEDULE_RETRY event on the
     * handler thread, in place of the backoff in scheduleRetry.
     */
    private fun setRetryEvent(lastError: String, retryInterval: Long) {
        eventHandler?.post(EventType.SCHEDULE_RETRY.onEvent(retryInterval, lastError))
    }

    /**
     * Kept in shared preferences under eventRetry with a default of 0, so the count outlasts the
     * process; completeCurrentEvent sets it back to 0.
     */
    private fun getRetryCount(): Int =
        GlossomAdsPreferencesUtil.getInt(
            AdfurikunSdk.appContext,
            "GlossomAdsLibrary",
            "eventRetry",
            0
        )

    /**
     * Posted so the discarded event is handled on the handler thread, in order with the other
     * tasks.
     */
    fun addDiscardedEvent(eventInfo: String) {
        eventHandler?.post(EventType.DISCARDED_EVENT.onEvent(eventInfo))
    }

    /**
     * Has no effect before initialize creates the map; a key already present is overwritten.
     */
    fun addReplaceParam(key: String, value: String) {
        replaceParams?.put(key, value)
    }

    /**
     * Called from trySendNextEvent after it sets currentEvent and the RUNNING state. The result
     * comes back through LoaderFinishListener, except when the load cannot start or the URL is
     * blank; those two cases are handled here.
     */
    private fun sendCurrentEvent() {
        var url = eventUrl
        if (url != null) {
            if (!url.isBlank()) {
                lastSendTime = System.currentTimeMillis()
            }
        }
        url = eventUrl
        // If the body is not valid JSON, paramString stays as stored and is sent without the added
        // fields.
        var paramString = eventParams
        if (paramString != null) {
            try {
                if (!paramString.isBlank()) {
                    val param = JSONObject(paramString)
                    // Seconds since the epoch, set on each attempt, so a retried event carries its
                    // latest send time.
                    param.put("event_send_time", System.currentTimeMillis() / 1000) // イベントの送信時間
                    val event = param.optJSONObject("event")
                    if (event != null) {
                        val statusObject = JSONObject()
                        val failedTime = failedTime
                        // A failed_time above 0 marks an event stored with its own failure time;
                        // e.g. failed_time 1000 at a clock of 1060 seconds gives resend_interval
                        // 60. Otherwise the backoff count and the last failure reason are
                        // reported.
                        if (failedTime > 0) {
                            statusObject.put("failed_time", failedTime) // 失敗時間
                            statusObject.put(
                                "resend_interval",
                                System.currentTimeMillis() / 1000 - failedTime
                            )
                            statusObject.put("last_error_reason", lastErrorReason)
                        } else {
                            statusObject.put("retry_count", getRetryCount())
                            statusObject.put("last_error_reason", lastFailedErrorReason)
                        }
                        event.put("status", statusObject)
                        // Snapshot of the object's counters and queue sizes at send time.
                        val statisticsObject = JSONObject()
                        statisticsObject.put(
                            "runtime",
                            ((System.currentTimeMillis() - startTime) / 1000f).toInt()
                        )
                        statisticsObject.put("increment_count", incrementCount)
                        statisticsObject.put("failed_event_count", failedEventCount)
                        statisticsObject.put("last_failed_event_id", lastFailedEventId)
                        statisticsObject.put("last_failed_event_type", lastFailedEventType)
                        statisticsObject.put("last_latency", lastLatency)
                        statisticsObject.put("last_event_id", lastEventId)
                        statisticsObject.put("last_event_type", lastEventType)
                        statisticsObject.put(
                            "queuing_event_count",
                            eventQueue?.size ?: 0
                        )
                        statisticsObject.put(
                            "resend_event_count",
                            retryEventQueue?.size ?: 0
                        )
                        event.put("statistics", statisticsObject)

                        // Cleared as soon as they are written into a body, so each value is
                        // reported in one send only, whether or not that send succeeds.
                        lastFailedEventId = ""
                        lastFailedEventType = ""
                        lastEventId = ""
                        lastEventType = ""
                        lastFailedErrorReason = ""
                        // 差し替え済みのJSONObjectを再設定する
                        paramString = param.toString()
                    }
                }
            } catch (ignored: JSONException) {
                // NOP
            }
        }
        val compression = bodyCompression
        // Listeners hear of the start even when the URL is blank and nothing is sent.
        glossomAdsEventListener?.onStartEvent(url, uniqueId)
        if (url != null && !url.isBlank()) {
            // A blank sendType on the event falls back to defaultEventSendType.
            var sendType = eventSendType
            if (sendType == null || sendType.isBlank()) {
                sendType = defaultEventSendType
            }
            val context = AdfurikunSdk.appContext
            if (context != null) {
                val loader: GlossomAdsLoader
                val eventUrl = eventUrl
                if (eventUrl != null) {
                    if (!eventUrl.isBlank()) {
                        // Start time used for lastLatency in LoaderFinishListener.
                        sendStartTime = System.currentTimeMillis()
                    }
                }
                // GET sends no body, so paramString is only used on the POST path.
                if (SEND_TYPE_GET == sendType) {
                    if (loaderListener == null) {
                        loaderListener = LoaderFinishListener()
                    }
                    loader = GlossomAdsDataLoader(
                        loaderListener!!,
                        url,
                        GlossomAdsLoader.HttpMethod.GET,
                        15000,
                        15000,
                        compression
                    )
                } else {
                    if (loaderListener == null) {
                        loaderListener = LoaderFinishListener()
                    }
                    loader = GlossomAdsDataLoader(
                        loaderListener!!,
                        url, GlossomAdsLoader.HttpMethod.POST,
                        paramString, 15000, 15000,
                        compression
                    )
                }
                // load() returning false means the request never started. The failure is reported,
                // the state goes back to IDLE, and the same event is tried again after 1000 ms
                // without raising the retry count.
                if (!loader.load()) {
                    if (glossomAdsEventListener != null) {
                        val decodedUrl: String = GlossomAdsUtils.decode(url)
                        if (!decodedUrl.isBlank()) {
                            glossomAdsEventListener!!.onFinishEvent(
                                decodedUrl,
                                false,
                                uniqueId
                            )
                        } else {
                            LogUtil.detail("adfurikun", "send finish event failed. decoded url is null")
                        }
                    }
                    loader.cancel()
                    trackerStat = TrackerStat.IDLE
                    eventHandler?.removeCallbacks(mSendEventTask)
                    GlossomAdsHandlerUtils.postDelayed(eventHandler, mSendEventTask, 1000L)
                }
            }
        } else {
            // An event without a URL cannot be sent, so it is reported as failed and removed.
            glossomAdsEventListener?.onFinishEvent("", false, uniqueId)
            completeCurrentEvent()
        }
    }

    /**
     * Returns currentEvent when it is set, otherwise the queue head without removing it. Returns
     * null when the queue is empty or missing. It holds the object's lock while it reads.
     */
    @Synchronized
    private fun getCurrentEvent(): JSONObject? {
        var event = currentEvent
        if (event == null) {
            if (eventQueue == null || (eventQueue?.size ?: 0) <= 0) return null
            event = eventQueue?.peek()
        }
        return event
    }

    /**
     * Empties all three queues but keeps currentEvent and the persisted retry count; exceptions
     * from the queues are ignored.
     */
    fun clearEventData() {
        try {
            eventQueue?.clear()
            retryEventQueue?.clear()
            discardedEventQueue?.clear()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Resetting lastSendTime lifts the 3-second hold for the next send.
     */
    fun clear() {
        lastSendTime = 0
        trackerStat = TrackerStat.IDLE
    }

    /**
     * Runs after a success, after giving up, after handing the event to SCHEDULE_RETRY and for a
     * blank URL. It drops the event from the queue, resets the persisted retry count, response
     * code and timeout flag, and posts the next send unless paused.
     */
    private fun completeCurrentEvent() {
        val event = currentEvent
        if (event != null) {
            eventQueue?.remove(event)
        }
        currentEvent = null
        GlossomAdsPreferencesUtil.setInt(
            AdfurikunSdk.appContext,
            "GlossomAdsLibrary",
            "eventRetry",
            0
        )
        GlossomAdsPreferencesUtil.setInt(
            AdfurikunSdk.appContext,
            "GlossomAdsLibrary",
            "response_code",
            -1
        )
        GlossomAdsPreferencesUtil.setBoolean(
            AdfurikunSdk.appContext,
            "GlossomAdsLibrary",
            "is_timeout",
            false
        )
        if (trackerStat != TrackerStat.PAUSE) {
            trackerStat = TrackerStat.IDLE
            eventHandler?.removeCallbacks(mSendEventTask)
            eventHandler?.post(mSendEventTask)
        }
    }

    /**
     * Called after a failed send. The count is raised before it is compared, so with maxRetryCount
     * 5, counts 0 to 4 wait 0, 30, 120, 270 and 480 seconds, and count 5 gives up. When offline it
     * changes nothing, so the event stays current and the persisted count is unchanged.
     */
    private fun scheduleRetry() {
        if (GlossomAdsUtils.isConnected(AdfurikunSdk.appContext)) {
            trackerStat = TrackerStat.RUNNING
            val retryCount: Int = getRetryCount() // 変更前のカウントを保持
            GlossomAdsPreferencesUtil.setInt(
                AdfurikunSdk.appContext, "GlossomAdsLibrary",
                "eventRetry", getRetryCount() + 1
            )

            /* 送信失敗数カウンター */
            if (retryCount == maxRetryCount) {
                // Counted once per event, at the attempt that gives up; events with a blank URL
                // are not counted.
                val eventUrl = eventUrl
                if (eventUrl != null && !eventUrl.isBlank()) {
                    failedEventCount++
                }
            }
            if (retryCount < maxRetryCount) {
                if (GlossomAdsUtils.isConnected(AdfurikunSdk.appContext)) {
                    // A count of 0 gives a 0 ms wait, so the first retry runs right away.
                    val sleep: Int = retryCount * retryCount * retrySleepTime * 1000
                    LogUtil.detail(
                        "adfurikun",
                        "wait before retry event(" + sleep / 1000 + " sec)"
                    )
                    eventHandler?.removeCallbacks(retryWaitTask)
                    GlossomAdsHandlerUtils.postDelayed(eventHandler, retryWaitTask, sleep.toLong())
                }
            } else {
                // Past the limit, the event is reported as failed and dropped.
                if (glossomAdsEventListener != null) {
                    val decodedUrl = GlossomAdsUtils.decode(eventUrl)
                    if (!decodedUrl.isBlank()) {
                        glossomAdsEventListener!!.onFinishEvent(decodedUrl, false, uniqueId)
                    } else {
                        LogUtil.detail("adfurikun", "send finish event failed. decoded url is null")
                    }
                }
                completeCurrentEvent()
            }
        }
    }

    fun setCurrentEvent(jsonObject: JSONObject?) {
        currentEvent = jsonObject
    }

    fun setGlossomAdsEventListener(listener: GlossomAdsEventListener?) {
        glossomAdsEventListener = listener
    }

    /**
     * Takes effect at the next trim, which still removes only one event per call.
     */
    fun setMaxQueuingEventCount(count: Int) {
        maxQueuingEventCount = count
    }

    /**
     * A value of 0 makes the first failure give up, since retryCount starts at 0.
     */
    fun setMaxRetryCount(count: Int) {
        maxRetryCount = count
    }

    /**
     * In seconds; scheduleRetry multiplies it by 1000.
     */
    fun setRetrySleepTime(time: Int) {
        retrySleepTime = time
    }

    /**
     * A null map is ignored; otherwise every earlier key is replaced by the new set.
     */
    fun setReplaceParam(map: HashMap<String, String>?) {
        if (map != null) {
            replaceParams?.clear()
            replaceParams?.putAll(map)
        }
    }

    /**
     * Sends the current event only when the state is neither RUNNING nor PAUSE and the device is
     * online. When offline, it returns without scheduling anything.
     */
    fun trySendNextEvent() {
        if (TrackerStat.RUNNING != trackerStat && trackerStat != TrackerStat.PAUSE) {
            if (GlossomAdsUtils.isConnected(AdfurikunSdk.appContext)) {
                // lastEvent is only present when currentEvent was not cleared by
                // completeCurrentEvent, e.g. when a load that could not start is tried again; that
                // is when the duplicate check below applies.
                val lastEvent = currentEvent
                currentEvent = getCurrentEvent()
                if (currentEvent != null) {
                    var isSameEvent = false
                    if (lastEvent != null) {
                        val eventSendType = eventSendType
                        // getCurrentEvent returns currentEvent itself when it is set, so lastEvent
                        // and the getters read the same object and the match holds whenever the
                        // same event stays current.
                        isSameEvent = lastEvent.optString("url", "") == eventUrl
                        if (eventSendType != null && !eventSendType.isBlank()) {
                            if (SEND_TYPE_GET != eventSendType) {
                                //GETメソッドのときは判断材料に加えない
                                isSameEvent =
                                    isSameEvent && lastEvent.optString("pramString", "") ==
                                        eventParams
                            }
                        }
                    }
                    var doSend = true
                    if (isSameEvent) {
                        // Example: a lastSendTime of 10000 at a clock of 11500 is under 13000, so
                        // the send is put off by a fixed 3000 ms.
                        if (System.currentTimeMillis() < lastSendTime + 3000) {
                            eventHandler?.removeCallbacks(mSendEventTask)
                            GlossomAdsHandlerUtils.postDelayed(
                                eventHandler,
                                mSendEventTask,
                                3000L
                            )
                            doSend = false
                        }
                    }
                    if (doSend) {
                        trackerStat = TrackerStat.RUNNING
                        sendCurrentEvent()
                    } else {
                        trackerStat = TrackerStat.IDLE
                    }
                } else {
                    // Empty queue: the state returns to IDLE and the 3-second hold is lifted.
                    clear()
                }
            }
        }
    }

    /**
     * Reads id from the stored body JSON; a blank value or invalid JSON gives an empty string.
     */
    val eventId: String
        // イベントIDの取得
        get() {
            try {
                val paramString = currentEvent?.optString("pramString", "") ?: ""

                if (!paramString.isBlank()) {
                    val param = JSONObject(paramString)
                    return param.optString("id", "")
                }
            } catch (ignored: JSONException) {
            }
            return ""
        }

    /**
     * These getters return null when there is no current event, and an empty string when the key
     * is absent.
     */
    val eventUrl: String?
        get() = currentEvent?.optString("url", "")

    val eventParams: String?
        get() = currentEvent?.optString("pramString", "")

    val eventSendType: String?
        get() = currentEvent?.optString("sendType", "")

    /**
     * Stored as text; blank or non-numeric values give 0.
     */
    val bodyCompression: Int
        get() {
            return try {
                val value = currentEvent?.optString("bodyCompression", "0") ?: "0"
                if (value.isBlank()) {
                    0
                } else {
                    value.toInt()
                }
            } catch (ignored: Exception) {
                0
            }
        }

    /**
     * -1 when absent, blank or not an integer; sendCurrentEvent treats only values above 0 as a
     * failure time.
     */
    val failedTime: Int
        get() {
            return try {
                val value = currentEvent?.optString("failed_time", "-1") ?: "-1"
                if (value.isBlank()) {
                    -1
                } else {
                    value.toInt()
                }
            } catch (ignored: Exception) {
                -1
            }
        }

    val lastErrorReason: String
        get() {
            return try {
                currentEvent?.optString("last_error_reason", "") ?: ""
            } catch (ignored: Exception) {
                ""
            }
        }

    val uniqueId: String?
        get() = currentEvent?.optString("uniqueId", "")

    /**
     * A value above 0 sends a failed event to SCHEDULE_RETRY in place of the backoff; -1 when
     * absent, blank or not a number.
     */
    val retryInterval: Long
        get() {
            return try {
                val value = currentEvent?.optString("retry_interval", "-1") ?: "-1"
                if (value.isBlank()) {
                    -1
                } else {
                    value.toLong()
                }
            } catch (ignored: Exception) {
                -1
            }
        }

    /**
     * A null target is passed on to HashMap.remove, which accepts null keys.
     */
    fun removeReplaceParam(target: String?) {
        replaceParams?.remove(target)
    }

    /**
     * Posts the PRE_LOAD event built from getInfo to the handler thread; the lock is held only
     * while posting.
     */
    @Synchronized
    fun sendDiscardedEvent(getInfo: GetInfo) {
        eventHandler?.post(EventType.PRE_LOAD.onEvent(getInfo))
    }

    /**
     * Takes the asynchronous path with no method, compression 0 and no delay.
     */
    fun sendEvent(url: String?, event: JSONObject?) {
        sendEvent(url, event?.toString())
    }

    /**
     * Converts the JSON to text and passes every other argument on unchanged.
     */
    fun sendEvent(url: String?, event: JSONObject?, isSync: Boolean, method: String? = null, bodyCompression: Int = 0, sendDelay: Long = 0) {
        sendEvent(url, event?.toString(), isSync, method, bodyCompression, sendDelay)
    }


    /**
     * Builds the final URL by text replacement, then either sends it at once or queues a
     * SEND_EVENT on the handler thread; a null or blank URL does nothing. Replace parameters run
     * before the built-in macros, so a key equal to a macro name such as __OS__ takes its value
     * from replaceParams.
     */
    fun sendEvent(url: String?, params: String?, isSync: Boolean = false, method: String? = null, bodyCompression: Int = 0, sendDelay: Long = 0) {
        if (url != null) {
            if (!url.isBlank()) {
                var result: String = url
                val tempParams = replaceParams
                if (url.isBlank()) {
                    result = ""
                } else if (tempParams != null) {
                    // Literal substring replacement in map order; each value is encoded before it
                    // is inserted.
                    for ((key, value) in tempParams) {
                        result =
                            result.replace(key, GlossomAdsUtils.encode(value))
                    }
                }
                // Example: a URL holding t=__SDK_TIME__ gets the encoded current time in seconds.
                result = result.replace(
                    "__SDK_TIME__",
                    GlossomAdsUtils.encode(
                        (System.currentTimeMillis() / 1000).toString()
                    )
                )
                result = result.replace(
                    "__USER_AGENT__",
                    GlossomAdsUtils.encode(
                        GlossomAdsDevice.getUserAgent(AdfurikunSdk.appContext, useCache = true)
                    )
                )
                result = result.replace(
                    "__OS_VERSION__",
                    GlossomAdsUtils.encode(GlossomAdsDevice.getOsVersion())
                )
                result = result.replace(
                    "__OS__",
                    GlossomAdsUtils.encode(GlossomAdsDevice.getOsName())
                )
                result = result.replace(
                    "__MODEL__",
                    GlossomAdsUtils.encode(GlossomAdsDevice.getModelName())
                )
                result = result.replace(
                    "__HARDWARE_VERSION__",
                    GlossomAdsUtils.encode("1")
                )
                result = result.replace(
                    "__MAKER__",
                    GlossomAdsUtils.encode(GlossomAdsDevice.getMakerName())
                )
                // The context-based macros stay as written when appContext is null.
                if (AdfurikunSdk.appContext != null) {
                    result = result.replace(
                        "__LANGUAGE__",
                        GlossomAdsUtils.encode(
                            GlossomAdsDevice.getLocalLanguage(
                                AdfurikunSdk.appContext
                            )
                        )
                    )
                    result = result.replace(
                        "__DEVICE_TYPE__",
                        GlossomAdsUtils.encode(
                            GlossomAdsDevice.getDeviceType(
                                AdfurikunSdk.appContext
                            ).toString()
                        )
                    )
                    result = result.replace(
                        "__COUNTRY__",
                        GlossomAdsUtils.encode(
                            GlossomAdsDevice.getCountryName(
                                AdfurikunSdk.appContext
                            )
                        )
                    )
                    result = result.replace(
                        "__CONNECTION_TYPE__",
                        GlossomAdsUtils.encode(
                            GlossomAdsDevice.getConnectionType(
                                AdfurikunSdk.appContext
                            ).toString()
                        )
                    )
                    result = result.replace(
                        "__CARRIER_NAME__",
                        GlossomAdsUtils.encode(
                            GlossomAdsDevice.getCarrierName(
                                AdfurikunSdk.appContext
                            )
                        )
                    )
                    result = result.replace(
                        "__APP_VERSION__",
                        GlossomAdsUtils.encode(
                            GlossomAdsDevice.getAppVersionName(
                                AdfurikunSdk.appContext
                            )
                        )
                    )
                    result = result.replace(
                        "__APP_BUNDLE__",
                        GlossomAdsUtils.encode(GlossomAdsDevice.getAppName(AdfurikunSdk.appContext))
                    )
                    result = result.replace(
                        "__IFA__",
                        GlossomAdsUtils.encode(
                            GlossomAdsDevice.getPreferencesAdvertisingId(
                                AdfurikunSdk.appContext
                            )
                        )
                    )
                }
                // The synchronous path sends right away on the calling thread and always uses
                // POST. It bypasses the queue, the 3-second rule and the backoff; its response
                // is only reported, so it never completes or retries the queued event.
                if (isSync) {
                    // Reports the URL as built, not decoded, unlike the queued path.
                    glossomAdsEventListener?.onStartEvent(result, uniqueId)
                    val loader: GlossomAdsDataLoader = GlossomAdsDataLoader(
                        object : GlossomAdsLoader.OnLoaderFinishListener {
                            override fun finishLoad(response: GlossomAdsResponse) {
                                // Success needs isSuccess and no timeout.
                                glossomAdsEventListener?.onFinishEvent(result, response.isSuccess == true && response.isTimeout != true, uniqueId)
                            }
                        },
                        result,
                        GlossomAdsLoader.HttpMethod.POST,
                        params, 15000, 15000,
                        bodyCompression
                    )
                    // A load that cannot start is reported as failed at once.
                    if (!loader.load()) {
                        if (glossomAdsEventListener != null) {
                            glossomAdsEventListener!!.onFinishEvent(result, false, uniqueId)
                        }
                    }
                } else {
                    // Queued path: the built URL, method, body, compression and delay go to the
                    // handler thread as a SEND_EVENT.
                    eventHandler?.post(
                        EventType.SEND_EVENT.onEvent(
                            result,
                            method,
                            params,
                            bodyCompression,
                            sendDelay
                        )
                    )
                }
            }
        }
    }

    /**
     * IDLE lets trySendNextEvent send. RUNNING covers a send in flight and the backoff wait. PAUSE
     * is set by onPause and lifted by onResume, initialize or clear.
     */
    enum class TrackerStat {
        IDLE, RUNNING, PAUSE
    }

    /**
     * Queued sends pass the decoded URL to onFinishEvent, together with the event's uniqueId.
     */
    interface GlossomAdsEventListener {
        fun onStartEvent(url: String?, uniqueId: String?)
        fun onFinishEvent(url: String?, result: Boolean, uniqueId: String?)
        fun onRetryEvent(
            lastError: String?,
            retryInterval: Int,
            retryCount: Int,
            isTimeout: Boolean,
            uniqueId: String?
        )
    }

    /**
     * イベントリクエストのレスポンス
     */
    internal class LoaderFinishListener() :
        GlossomAdsLoader.OnLoaderFinishListener {
        /**
         * Runs when a queued load ends. A success completes the event. A failure with a URL goes
         * either to SCHEDULE_RETRY or to the backoff. A failure without a URL, which includes a
         * null response, drops the event.
         */
        override fun finishLoad(response: GlossomAdsResponse?) {
            val url: String = response?.requestUrl ?: ""
            var responseCode: Int = response?.responseCode ?: 0
            val isTimeout: Boolean = response?.isTimeout ?: false
            // A timeout counts as a failure even when isSuccess is true.
            var isSuccess: Boolean = response?.isSuccess ?: false

            if (!url.isBlank()) {
                val lastTime = System.currentTimeMillis()
                lastLatency = (lastTime - sendStartTime) / 1000f
            }

            if (!isTimeout && isSuccess) {
                if (!url.isBlank()) {
                    incrementCount++ // 送信成功数カウンター
                    lastEventId = GlossomAdsEventTracker.eventId //  最終送信成功eventId
                    // Stores the request URL, which the statistics report under last_event_type.
                    lastEventType = url // 最終送信成功event
                }

                val eventListener = GlossomAdsEventTracker.glossomAdsEventListener
                if (eventListener != null) {
                    val decodedUrl: String = GlossomAdsUtils.decode(url)

                    if (!decodedUrl.isBlank()) {
                        eventListener.onFinishEvent(
                            decodedUrl,
                            true,
                            GlossomAdsEventTracker.uniqueId
                        )
                    } else {
                        LogUtil.detail(
                            "adfurikun",
                            "send finish event failed. decoded url is null"
                        )
                    }
                }
                val msg = "send event url = " + GlossomAdsUtils.decode(url)
                LogUtil.detail("adfurikun", msg)
                completeCurrentEvent()
            } else {
                var lastError = ""
                if (response != null && response.errorMessage != null) {
                    lastError = response.errorMessage ?: ""
                }
                val msg = "failed to send event url = " + GlossomAdsUtils.decode(url) + ", reason = " + lastError
                LogUtil.detail("adfurikun", msg)

                if (!url.isBlank()) {
                    // Kept for the status block of the next POST body.
                    GlossomAdsEventTracker.lastFailedErrorReason = lastError
                    lastFailedEventId = GlossomAdsEventTracker.eventId
                    lastFailedEventType = url // 最終送信失敗event
                    val retryInterval = GlossomAdsEventTracker.retryInterval
                    // An event with its own retry_interval is handed over and removed here, so the
                    // backoff count starts at 0 for the next event.
                    if (retryInterval > 0) {
                        setRetryEvent(lastError, retryInterval)
                        completeCurrentEvent()
                    } else {
                        // Saved alongside the retry count, so the failure details stay in
                        // preferences until completeCurrentEvent resets them.
                        GlossomAdsPreferencesUtil.setInt(
                            AdfurikunSdk.appContext,
                            "GlossomAdsLibrary",
                            "response_code",
                            responseCode
                        )
                        GlossomAdsPreferencesUtil.setBoolean(
                            AdfurikunSdk.appContext,
                            "GlossomAdsLibrary",
                            "is_timeout",
                            isTimeout
                        )
                        scheduleRetry()
                    }
                } else {
                    if (glossomAdsEventListener != null) {
                        val decodedUrl: String = GlossomAdsUtils.decode(url)

                        if (!decodedUrl.isBlank()) {
                            glossomAdsEventListener!!.onFinishEvent(
                                decodedUrl,
                                false,
                                uniqueId
                            )
                        } else {
                            LogUtil.detail(
                                "adfurikun",
                                "send finish event failed. decoded url is null"
                            )
                        }
                    }
                    completeCurrentEvent()
                }
            }
        }
    }
}
