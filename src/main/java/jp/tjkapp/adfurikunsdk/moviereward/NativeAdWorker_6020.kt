/*
 * Connects the MoPub native-ad SDK to the NativeAdWorker flow under network key "6020". initWorker
 * has to run first: it reads the ad unit id, starts the MoPub SDK if it is not yet running, and
 * builds the MoPubNative loader with a shared load listener. preload registers a static renderer
 * and sends a request, and a successful load stores the NativeAd that isPrepared checks. setup
 * then wraps the rendered ad in a white RelativeLayout sized to the caller's width and height, and
 * changeAdSize rescales that same layout later. nativeAd and nativeAdLayout are the state shared
 * between these steps.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.MoPubStaticNativeAdRenderer
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode
import com.mopub.nativeads.RequestParameters
import com.mopub.nativeads.ViewBinder

class NativeAdWorker_6020 : NativeAdWorker() {

    companion object {
        const val KEY_AD_UNIT_ID = "ad_unit_id"
    }

    private var adUnitId: String? = null
    private var mopubNative: MoPubNative? = null
    private var networkListener: MoPubNative.MoPubNativeNetworkListener? = null
    private var nativeAd: NativeAd? = null
    private var nativeAdLayout: RelativeLayout? = null

    override fun getAdNetworkKey(): String {
        return "6020"
    }

    override fun getAdNetworkName(): String {
        return "MoPub"
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logTag()}: init")

        // Nothing is set up without an activity, so later calls find mopubNative null and do
        // nothing.
        activity?.let { activity ->
            adUnitId = bundle?.getString(KEY_AD_UNIT_ID)
            // A null or blank id reports an init error and returns before any SDK call or loader
            // is created.
            if (adUnitId.isNullOrBlank()) {
                val error = "${logTag()}: init is failed. $KEY_AD_UNIT_ID is empty"
                LogUtil.debug_e("adfurikun", error)
                notifyInitError(error)
                return
            }

            // The completion callback only logs, and the code below goes on without waiting for
            // it.
            if (!MoPub.isSdkInitialized()) {
                adUnitId?.let {
                    val sdkConfiguration = SdkConfiguration.Builder(it).build()
                    MoPub.initializeSdk(
                        activity,
                        sdkConfiguration,
                        object : SdkInitializationListener {
                            override fun onInitializationFinished() {
                                LogUtil.debug("adfurikun", "${logTag()}: SdkInitializationListener.onInitializationFinished")
                            }
                        })
                }
            }

            setMSdkVersion("5.16.4")
            LogUtil.debug("adfurikun", "${logTag()}: >>>>>> sdk_version:" + getMSdkVersion())

            // The listener is built once per worker, so a repeated initWorker reuses it and gives
            // it to the new loader.
            if (networkListener == null) {
                networkListener = object : MoPubNative.MoPubNativeNetworkListener {

                    override fun onNativeFail(errorCode: NativeErrorCode?) {
                        LogUtil.debug("adfurikun", "${logTag()}: MoPubNativeNetworkListener.onNativeFail errorCode=${errorCode?.name}")
                        notifyLoadFail(AdNetworkError(getAdNetworkKey()))
                    }

                    override fun onNativeLoad(ad: NativeAd?) {
                        LogUtil.debug("adfurikun", "${logTag()}: MoPubNativeNetworkListener.onNativeLoad")

                        // A null ad goes through the elvis branch and is reported as a load
                        // failure, not a success.
                        ad?.let {
                            nativeAd = ad
                            notifyLoadSuccess(AdfurikunMovieNativeAdInfo(this@NativeAdWorker_6020,
                                    getAdNetworkKey(), it.adUnitId))
                        } ?: notifyLoadFail(AdNetworkError(getAdNetworkKey()))
                    }
                }
            }
            networkListener?.let {
                // The fallback only satisfies the nullable type, because the blank check above has
                // already returned.
                mopubNative = MoPubNative(activity, adUnitId ?: "", it)
            }
        }
    }

    override fun isCheckParams(bundle: Bundle?): Boolean {
        // Any exception while reading the bundle counts as invalid parameters instead of escaping.
        return try {
            bundle != null && isAdNetworkParamsValid(bundle.getString(KEY_AD_UNIT_ID))
        } catch (e: Exception) {
            false
        }
    }

    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "com.mopub.common.MoPub")
    }

    override fun isPrepared(): Boolean {
        // Readiness depends only on a stored ad, which onNativeLoad sets.
        val ready = nativeAd != null
        LogUtil.debug("adfurikun", "${logTag()}: try isPrepared: ${ready}")
        return ready
    }

    override fun preload() {
        // These view ids must exist in the same layout that setup inflates, so the renderer and
        // the sizing code find the same views.
        val viewBinder = ViewBinder.Builder(R.layout.mopub_native_image_layout)
                .mainImageId(R.id.mopub_native_main_image)
                .iconImageId(R.id.mopub_native_icon)
                .titleId(R.id.mopub_native_title)
                .textId(R.id.mopub_native_text)
                .privacyInformationIconImageId(R.id.mopub_native_privacy_information_icon)
                .callToActionId(R.id.mopub_native_call_to_action)
                .build()
        val renderer = MoPubStaticNativeAdRenderer(viewBinder)

        mopubNative?.registerAdRenderer(renderer)
        // The renderer is registered before the request so the loaded ad can be rendered into this
        // binder's layout.
        mopubNative?.makeRequest(RequestParameters.Builder().build())
    }

    override fun setup(width: Int, height: Int) {
        activity?.let { activity ->
            if (nativeAdLayout != null) {
                nativeAdLayout?.removeAllViews()
                val parent = nativeAdLayout?.parent
                if (parent is ViewGroup) {
                    parent.removeView(nativeAdLayout)
                }
            }

            nativeAdLayout = RelativeLayout(activity)
            nativeAdLayout?.setBackgroundColor(Color.WHITE)
            val layout = LayoutInflater.from(activity)
                    .inflate(R.layout.mopub_native_image_layout, null)
            // Without a loaded ad, the new layout stays an empty white view.
            nativeAd?.let { ad ->
                val adView = ad.createAdView(activity, layout as ViewGroup)
                ad.prepare(adView)
                ad.renderAdView(adView)

                // Sizing runs only when the rendered view contains the parent container, and it
                // uses the same helpers as changeAdSize.
                adView.findViewById<RelativeLayout>(R.id.mopub_native_parent)?.let { parentLayout ->
                    adView.layoutParams = RelativeLayout.LayoutParams(width, height)
                    scaleImageViews(parentLayout, height)
                    scaleTextAndBottomArea(parentLayout, width, height)
                }

                ad.setMoPubNativeEventListener(object : NativeAd.MoPubNativeEventListener {
                    override fun onImpression(view: View?) {
                        LogUtil.debug("adfurikun", "${logTag()}: MoPubNativeEventListener.onImpression")
                        // An impression starts the viewability check, and a click is reported
                        // through notifyClick.
                        createViewableChecker()
                    }

                    override fun onClick(view: View?) {
                        LogUtil.debug("adfurikun", "${logTag()}: MoPubNativeEventListener.onClick")
                        notifyClick()
                    }
                })

                nativeAdLayout?.addView(adView)
            }
        }
    }

    override fun changeAdSize(width: Int, height: Int) {
        // Before setup has run, nativeAdLayout is null and the resize does nothing.
        nativeAdLayout?.findViewById<RelativeLayout>(R.id.mopub_native_parent)?.let { layout ->
            layout.layoutParams = RelativeLayout.LayoutParams(width, height)
            scaleImageViews(layout, height)
            scaleTextAndBottomArea(layout, width, height)
        }
    }

    /**
     * The main image takes 80% of the ad height, and the privacy icon is a square 14% of that. For
     * a height of 360 the image is 288 px tall and the icon is 40 px, because 40.32 is truncated.
     */
    private fun scaleImageViews(parentLayout: RelativeLayout, adHeight: Int) {
        val mainViewHeight = (adHeight * 0.8).toInt()
        parentLayout.findViewById<ImageView>(R.id.mopub_native_main_image)?.let { imageView ->
            imageView.layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, mainViewHeight)
        }
        parentLayout.findViewById<ImageView>(R.id.mopub_native_privacy_information_icon)?.let { imageView ->
            val iconWidth = (mainViewHeight * 0.14).toInt()
            val layoutParams = imageView.layoutParams
            layoutParams.width = iconWidth
            layoutParams.height = iconWidth
            imageView.layoutParams = layoutParams
        }
    }

    private fun scaleTextAndBottomArea(parentLayout: RelativeLayout, adWidth: Int, adHeight: Int) {
        // The bottom area starts at 20% of the height, the part left over by the 80% main image at
        // 16:9, and is then scaled by how much wider the ad is than 16:9.
        val baseBottomHeight = 0.2 * adHeight
        // Scale relative to a 16:9 ad
        val scale: Float = if (adWidth > 0 && adHeight > 0) {
            (adWidth.toFloat() / adHeight.toFloat()) / (16f / 9f)
        }else {
            // A zero or negative size falls back to a scale of 1, which avoids dividing by zero.
            1.0f
        }

        // For 640x360 the scale is 1 and the bottom height is 72 px. For 1280x360 the scale is 2
        // and it becomes 144 px.
        val bottomHeight = (baseBottomHeight * scale)

        parentLayout.findViewById<RelativeLayout>(R.id.mopub_native_bottom_area)?.let { bottomArea ->
            val layoutParams = bottomArea.layoutParams
            layoutParams.height = bottomHeight.toInt()
            bottomArea.layoutParams = layoutParams
        }

        // The icon is a square 80% of the bottom height, which is 57 px when the bottom height is
        // 72.
        parentLayout.findViewById<ImageView>(R.id.mopub_native_icon)?.let { imageView ->
            val layoutParams = imageView.layoutParams
            layoutParams.height = (bottomHeight * 0.8).toInt()
            layoutParams.width = (bottomHeight * 0.8).toInt()
        }

        parentLayout.findViewById<TextView>(R.id.mopub_native_call_to_action)?.let {
            it.layoutParams.height = (bottomHeight * 0.8).toInt()
            // Text sizes are in raw pixels, so they follow the computed heights rather than the
            // screen density. At 72 px the call-to-action text is 21.6 px, the title 28.8 px and
            // the body text 14.4 px.
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, (bottomHeight * 0.3).toFloat())
        }

        parentLayout.findViewById<TextView>(R.id.mopub_native_title)?.let {
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, (bottomHeight * 0.4).toFloat())
        }

        parentLayout.findViewById<TextView>(R.id.mopub_native_text)?.let {
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, (bottomHeight * 0.2).toFloat())
        }
    }

    override fun getNativeAdView(): View? {
        // This is the white wrapper, not the MoPub view itself, and it is null until setup has
        // run.
        return nativeAdLayout
    }

    override fun destroy() {
        // The base class is torn down first, then the loaded ad, then the loader.
        super.destroy()
        nativeAd?.destroy()
        mopubNative?.destroy()
    }
}
