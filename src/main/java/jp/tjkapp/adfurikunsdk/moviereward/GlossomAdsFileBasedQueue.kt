/*
 * A queue of JSONObject events whose whole contents are mirrored to a file so they survive a
 * restart. Each add, offer, poll, peek and remove rewrites the file from the current queue, with
 * every entry followed by the #ADFURIKUN_EVENT_QUEUE marker. Building an instance reads that file
 * back and splits it on the same marker. getInstance keeps one queue per name in a shared map, so
 * callers asking for the same name share both the queue and its file, and flush locks on that file
 * while writing.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.os.Handler
import java.io.File
import java.io.FileWriter
import java.io.Writer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import org.json.JSONObject

internal class GlossomAdsFileBasedQueue private constructor(filename: String, path: String, handler: Handler?) : ConcurrentLinkedQueue<JSONObject>() {
    /**
     * Assigned once in init; flush locks on this File object, so writes to one queue's file never
     * overlap.
     */
    private var file: File? = null

    init {
        // The name gets a ".q" suffix, so getInstance with name "events" uses
        // "<cacheDir>/events.q".
        file = File(path, filename + ".q")

        file?.let {
            if (it.exists()) {
                // Restored before the constructor returns, so no flush from an early add, poll or
                // peek can rewrite the file before its entries are in the queue.
                run {
                    // restore the events persisted by flush()
                    try {
                        // The file ends with a marker, so "{a}#M{b}#M" splits into "{a}", "{b}"
                        // and a final empty piece, which the blank check drops.
                        it.readText().split("#ADFURIKUN_EVENT_QUEUE").forEach { entry ->
                            if (entry.isNotBlank()) {
                                super.add(JSONObject(entry))
                            }
                        }
                    } catch (e: Exception) {
                        // A malformed entry makes JSONObject throw, which ends the restore there;
                        // entries parsed before it stay in the queue and the rest are dropped.
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    fun getFilePath(): String {
        // Gives an empty string when no file is set.
        return file?.path ?: ""
    }

    override fun add(e: JSONObject?): Boolean {
        val isSucceed = super.add(e)
        flush()
        return isSucceed
    }

    override fun offer(e: JSONObject?): Boolean {
        val isSucceed = super.offer(e)
        flush()
        return isSucceed
    }

    override fun poll(): JSONObject? {
        val retValue = super.poll()
        flush()
        return retValue
    }

    /**
     * Even though nothing changes, peek still rewrites the file.
     */
    override fun peek(): JSONObject? {
        val retValue = super.peek()
        flush()
        return retValue
    }

    override fun remove(): JSONObject? {
        // On an empty queue this throws NoSuchElementException before flush runs.
        val retValue = super.remove()
        flush()
        return retValue
    }

    /**
     * Deletes the file instead of writing empty content; the next flush creates it again.
     */
    override fun clear() {
        super.clear()
        file?.delete()
    }

    override fun contains(o: JSONObject?): Boolean {
        return super.contains(o)
    }

    override fun remove(o: JSONObject?): Boolean {
        val retValue = super.remove(o)
        flush()
        return retValue
    }

    override val size: Int
        get() { return super.size }

    /**
     * An empty queue gives an empty string; n entries give n markers, one after each entry.
     */
    private fun serialize(): String {
        var answer = ""

        val eventIterator = iterator()
        while(eventIterator.hasNext()) {
            answer += eventIterator.next().toString() + "#ADFURIKUN_EVENT_QUEUE"
        }
        return answer
    }

    /**
     * Creates the parent directories and the file if they are missing, then overwrites the file
     * with serialize(). A failed write is retried recursively with retryCount 1, 2 and 3, which is
     * four attempts in all. The monitor is reentrant, so the nested calls can take the lock they
     * already hold.
     */
    fun flush(retryCount: Int = 0) {

        val queueFile = file
        if (queueFile != null) {
            synchronized(queueFile) {
                if (!queueFile.exists()) {
                    LogUtil.detail("adfurikun", "GlossomAdsFileBasedQueue file is not exists. make: " + queueFile.path)

                    val dir = queueFile.parentFile
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs()
                    }


                    // A failure here is only printed; the FileWriter below still tries to open the
                    // file.
                    try {
                        queueFile.createNewFile()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                try {
                    // FileWriter without append truncates, so the file always holds exactly one
                    // snapshot of the queue.
                    val writer: Writer = FileWriter(queueFile)
                    writer.use { it.write(serialize()) }
                } catch (e: Exception) {
                    if (retryCount < 3) {
                        LogUtil.detail("adfurikun", "GlossomAdsFileBasedQueue cannot write " + queueFile.path + ", retry: " + retryCount)
                        flush(retryCount + 1)
                    }

                    LogUtil.detail("adfurikun", "GlossomAdsFileBasedQueue cannot write " + queueFile.path)
                }
            }
        }
    }

    companion object {
        /**
         * Created on first use, keyed by the name passed to getInstance.
         */
        private var queues: ConcurrentHashMap<String, GlossomAdsFileBasedQueue>? = null

        @JvmStatic
        fun getInstance(name: String, context: Context?, handler: Handler?): GlossomAdsFileBasedQueue? {
            var queue: GlossomAdsFileBasedQueue? = null

            if (queues == null) {
                queues = ConcurrentHashMap()
            }

            queues?.let {
                if (it.containsKey(name)) {
                    it.get(name)?.let { existing -> return existing }
                }

                context?.let {

                    val path = it.applicationContext.cacheDir.absolutePath
                    val newQueue = GlossomAdsFileBasedQueue(name, path, handler)
                    queue = newQueue

                    queues?.put(name, newQueue)
                }
            }

            return queue
        }
    }
}
