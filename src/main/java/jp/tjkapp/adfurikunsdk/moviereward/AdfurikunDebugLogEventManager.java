/*
 * Collects timestamped debug log lines per key and sends them through AdfurikunEventTracker on a
 * background HandlerThread. setDebugLogEventInfo records an app's GetInfo, reads whether the DEBUG
 * event is valid plus the size and Wi-Fi settings, then either arms a task 10 seconds out or, when
 * debug is off, clears pending lines and tears the thread down. addDebugLogEvent fills
 * debugLogMap. sendDebugLogEvent, run by periodicSendTask, copies and clears that map and sends
 * each key's lines in byte-limited chunks. The task reposts itself every 10 seconds while
 * debugEnabled stays TRUE.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.os.Handler;
import android.os.HandlerThread;

import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class AdfurikunDebugLogEventManager {
    /**
     * App id to its latest GetInfo; a send only goes out for keys found here, and entries are
     * replaced but never removed in this class.
     */
    public static final Map getInfoMap;
    /**
     * Key to the list of timestamped lines waiting to be sent; emptied by each send that passes
     * the enabled check, and on disable.
     */
    public static final Map debugLogMap;
    /**
     * Null until the first configuration with an AdInfo; while null, addDebugLogEvent still
     * collects lines but sendDebugLogEvent sends nothing. One global value, set by whichever app
     * was configured last.
     */
    public static Boolean debugEnabled;
    /**
     * Byte limit used when splitting a key's lines into chunks; 4096 until the AdInfo config
     * supplies a value.
     */
    public static int debugLogMaxLength;
    public static int debugLogSendOnlyWifi;
    /**
     * Set back to null on disable, so the next getEventHandler call starts a fresh thread.
     */
    public static Handler eventHandler;
    public static final AdfurikunDebugLogEventManager INSTANCE;
    public static final Runnable periodicSendTask;


    /**
     * Each call removes any pending periodicSendTask before deciding, so calling it repeatedly
     * keeps pushing the first send back by 10 seconds. An exception in the first block ends the
     * call without touching the schedule.
     */
    public final void setDebugLogEventInfo(GetInfo getInfo) {
        Handler handler;
        try {
            getInfoMap.put(getInfo.getAppId(), getInfo);
            AdInfo adInfo = getInfo.getAdInfo();
            if (adInfo != null) {
                boolean debugValid = false;
                if (adInfo.getAdInfoEventMap().containsKey(AdInfoEvent.EventType.DEBUG.getKey())) {
                    AdInfoEvent event = (AdInfoEvent) adInfo.getAdInfoEventMap().get(AdInfoEvent.EventType.DEBUG.getKey());
                    if (event != null) {
                        // Debug turns on only if a DEBUG event exists, is non-null and isValid()
                        // returns exactly 1; a missing entry or any other value turns it off.
                        if (1 == event.isValid()) {
                            debugValid = true;
                        }
                    }
                }

                debugEnabled = debugValid;
                AdfurikunDebugLogEventManager.debugLogMaxLength = adInfo.getAdInfoConfig().getDebugLogMaxLength();
                AdfurikunDebugLogEventManager.debugLogSendOnlyWifi = adInfo.getAdInfoConfig().getDebugLogSendOnlyWifi();
            }

            // This starts a thread if none exists, even when the call is about to disable debug
            // and quit that thread again.
            handler = getEventHandler();
        } catch (Exception e) {
            return;
        }

        try {
            if (handler != null) {
                handler.removeCallbacks(periodicSendTask);
            }

            // With no AdInfo received yet, debugEnabled can still be null, which takes the disable
            // branch.
            if (Boolean.TRUE.equals(AdfurikunDebugLogEventManager.debugEnabled)) {
                Handler sendHandler = getEventHandler();
                if (sendHandler != null) {
                    sendHandler.postDelayed(periodicSendTask, 10000L);
                }
            } else {
                AdfurikunDebugLogEventManager.debugLogMap.clear();
                // Its thread is quit too, so each disable leaves no thread behind.
                if (handler != null) {
                    handler.getLooper().quitSafely();
                }
                AdfurikunDebugLogEventManager.eventHandler = null;
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * A null key is ignored. Each line is prefixed with the local time as yyyy-MM-dd HH:mm:ss.SSS
     * and a space. Synchronized with sendDebugLogEvent, so no line is added while the map is
     * copied and cleared or while a list is being sent.
     */
    public final synchronized void addDebugLogEvent(String key, String log) {
        if (!Boolean.FALSE.equals(debugEnabled) && key != null) {
            try {
                // Lines are kept only when t4.d_2.H(key) is false; a null debugEnabled still lets
                // lines collect before the first configuration arrives.
                if (!t4.d_2.H(key)) {
                    if (!debugLogMap.containsKey(key)) {
                        debugLogMap.put(key, new ArrayList());
                    }

                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
                    List logs = (List) debugLogMap.get(key);
                    if (logs != null) {
                        logs.add(format.format(new Date()) + " " + log);
                    }
                }
            } catch (Exception e) {
                ;
            }
        }

    }

    /**
     * Nothing is sent unless lines are waiting and debugEnabled is TRUE; lines whose key has no
     * GetInfo are skipped.
     */
    public final synchronized void sendDebugLogEvent() {
        try {
            Map logMap = debugLogMap;
            if (!logMap.isEmpty() && Boolean.TRUE.equals(debugEnabled)) {
                HashMap sendMap = new HashMap();
                if (debugLogSendOnlyWifi == 1) {
                    if (Util.Companion.getConnectionState(AdfurikunSdk.INSTANCE.getConnectivityManager$sdk_release()) == 1) {
                        sendMap.putAll(logMap);
                    }
                } else {
                    sendMap.putAll(logMap);
                }

                // The map is cleared whether or not it was copied, so lines held back by the
                // connection check are discarded rather than kept for the next run.
                logMap.clear();
                if (!sendMap.isEmpty()) {
                    for (Map.Entry entry : (Set<Map.Entry>) sendMap.entrySet()) {
                        String key = (String) entry.getKey();
                        List logs = (List) entry.getValue();
                        GetInfo info = (GetInfo) getInfoMap.get(key);
                        if (info == null) {
                            continue;
                        }

                        StringBuilder builder = new StringBuilder();
                        String lineSeparator = System.getProperty("line.separator");
                        int size = logs.size();
                        // Logs are sent in chunks no larger than debugLogMaxLength bytes
                        for (int i = 0; i < size; i++) {
                            String log = (String) logs.get(i);
                            // The last line is appended without a size check and flushes whatever
                            // has built up, so each key's lines end in one final send.
                            if (i == logs.size() - 1) {
                                builder.append(log);
                                AdfurikunEventTracker.INSTANCE.sendDebugLog(info, builder.toString());
                            } else {
                                Charset charset = t4.a_2.a;
                                int currentSize = builder.toString().getBytes(charset).length;
                                byte[] logBytes = log.getBytes(charset);
                                // Example with the default 4096: a 4000-byte buffer plus a
                                // 200-byte line gives 4200 > 4096, so the 4000 bytes are sent and
                                // the new line starts the next chunk. Separator bytes are not
                                // counted here.
                                if (debugLogMaxLength < currentSize + logBytes.length) {
                                    AdfurikunEventTracker.INSTANCE.sendDebugLog(info, builder.toString());
                                    builder.setLength(0);
                                    builder.append(log);
                                    builder.append(lineSeparator);
                                } else {
                                    builder.append(log);
                                    builder.append(lineSeparator);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Locks on the class, so concurrent first callers share one thread.
     */
    public static synchronized Handler getEventHandler() {
        if (eventHandler == null) {
            HandlerThread thread = new HandlerThread("AdfurikunDebugLogEventManager");
            thread.start();
            eventHandler = new Handler(thread.getLooper());
        }

        return eventHandler;
    }

    static {
        // Defaults that apply until setDebugLogEventInfo reads the AdInfo config.
        debugLogMaxLength = 4096;
        debugLogSendOnlyWifi = 1;
        INSTANCE = new AdfurikunDebugLogEventManager();
        getInfoMap = Collections.synchronizedMap(new HashMap());
        debugLogMap = Collections.synchronizedMap(new HashMap());
        // Sends the collected logs and reschedules itself every 10 seconds
        periodicSendTask = new Runnable() {
            @Override
            public void run() {
                INSTANCE.sendDebugLogEvent();
                // Once debug is off the chain ends here, so no new thread is started for it.
                if (!Boolean.TRUE.equals(debugEnabled)) {
                    return;
                }
                // Removing pending copies before reposting keeps at most one queued run of this
                // task.
                Handler handler = getEventHandler();
                if (handler != null) {
                    handler.removeCallbacks(this);
                }
                Handler nextHandler = getEventHandler();
                if (nextHandler != null) {
                    nextHandler.postDelayed(this, 10000L);
                }
            }
        };
    }
}
