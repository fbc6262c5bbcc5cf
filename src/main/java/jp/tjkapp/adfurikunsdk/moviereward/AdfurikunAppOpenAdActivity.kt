/*
 * Shows a Mintegral splash ad full screen, using the worker that the companion's sAdWorker points
 * to. onCreate checks that the worker's splash handler is ready, then shows the ad in a
 * FrameLayout and listens for its events. Show failure and dismissal report to the worker and then
 * call destroy. destroy detaches the listener, clears sAdWorker and finishes, only once.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.widget.FrameLayout

import com.mbridge.msdk.out.MBSplashShowListener
import com.mbridge.msdk.out.MBridgeIds

public class AdfurikunAppOpenAdActivity : Activity() {
    private var frameLayout: FrameLayout? = null
    /**
     * Guards destroy, which both onShowFailed and onDismiss call.
     */
    private var destroyed = false

    public fun destroy() {
        if (!destroyed) {
            destroyed = true

            val worker = sAdWorker
            val splashHandler = worker?.mbSplashHandler
            splashHandler?.setSplashShowListener(null)
            // Clears the static handoff so the worker is not kept after the activity ends.
            sAdWorker = null

            finish()
        }
    }

   override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val worker = sAdWorker
        val splashHandler = worker?.mbSplashHandler
        // A missing or unready handler reports a play failure and finishes before any content is
        // set. If sAdWorker is null, nothing is reported.
        if (splashHandler == null || !splashHandler.isReady) {
            sAdWorker?.notifyPlayFail()
            finish()
            return
        }

        frameLayout = FrameLayout(this)
        setContentView(frameLayout)
        sAdWorker?.mbSplashHandler?.setSplashShowListener(playListener)
        sAdWorker?.mbSplashHandler?.show(frameLayout)
    }

    override fun onKeyDown(keycode: Int, event: KeyEvent?): Boolean {
        // Returning false here skips the default back handling, so the back key does not close the
        // ad.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            return false
        }
        return super.onKeyDown(keycode, event)
    }

    private val playListener =
        object : MBSplashShowListener {
            override fun onShowFailed(mBridgeIds: MBridgeIds?, errMsg: String?) {
                LogUtil.debug("adfurikun", "AdfurikunAppOpenAdActivity: MBSplashShowListener.onShowFailed")
                sAdWorker?.notifyPlayFail(0, errMsg)
                destroy()
            }

            override fun onShowSuccessed(mBridgeIds: MBridgeIds?) {
                LogUtil.debug("adfurikun", "AdfurikunAppOpenAdActivity: MBSplashShowListener.onShowSuccessed")
                sAdWorker?.notifyPlaySuccess()
            }

            override fun onAdTick(mBridgeIds: MBridgeIds?, l: Long) {
            }

            override fun onZoomOutPlayStart(mBridgeIds: MBridgeIds?) {
                LogUtil.debug("adfurikun", "AdfurikunAppOpenAdActivity: MBSplashShowListener.onZoomOutPlayStart")
            }

            override fun onZoomOutPlayFinish(mBridgeIds: MBridgeIds?) {
                LogUtil.debug("adfurikun", "AdfurikunAppOpenAdActivity: MBSplashShowListener.onZoomOutPlayFinish")
            }

            override fun onDismiss(mBridgeIds: MBridgeIds?, i: Int) {
                LogUtil.debug("adfurikun", "AdfurikunAppOpenAdActivity: MBSplashShowListener.onDismiss")
                // The close is reported to the worker before the activity ends.
                sAdWorker?.onAdClose()
                destroy()
            }

            override fun onAdClicked(mBridgeIds: MBridgeIds?) {
                LogUtil.debug("adfurikun", "AdfurikunAppOpenAdActivity: MBSplashShowListener.onAdClicked")
            }
        }

    companion object {
        /**
         * Set by the worker before it starts this activity; this is the only link between the two.
         */
        internal var sAdWorker: AppOpenAdWorker_Mintegral? = null
    }
}
