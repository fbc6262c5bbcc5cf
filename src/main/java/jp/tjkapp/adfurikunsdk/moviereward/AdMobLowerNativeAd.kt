/*
 * Loads an AdMob unified native ad and builds a carousel-style view for one such ad. load builds
 * an AdLoader whose listeners come from the public fields, creating and storing them the first
 * time, and wraps the loaded callback so the ad is kept in mUnifiedNativeAd before it is
 * forwarded. NativeAdListener reads that kept ad to decide whether an impression is passed on to
 * the AdMobLowerNativeAdListener in listener. createCarouselView does not read the kept ad: it
 * takes the ad from its caller, stacks a media body, a text row and a call-to-action frame by
 * weight, fills them and registers them as the ad's asset views.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

class AdMobLowerNativeAd {

    companion object {
        /**
         * Converts dp to whole pixels by truncating, so with density 2.75, 14 dp gives 38.5 and
         * returns 38; a null context or missing resources gives 0.
         */
        fun dpToPx(context: Context?, dp: Int): Int {
            val metrics = context?.resources?.displayMetrics ?: return 0
            return (dp * metrics.density).toInt()
        }

        /**
         * Builds the call-to-action frame; its height is 0 plus a weight, so its real height is
         * its weight's share of the parent LinearLayout's weightSum.
         */
        fun createFrameLayout(context: Context, weightSum: Float): FrameLayout {
            val button = FrameLayout(context)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                weightSum
            )
            layoutParams.gravity = Gravity.CENTER
            button.layoutParams = layoutParams
            button.background=LayerDrawable(arrayOf(GradientDrawable().apply {
                setStroke(2, Color.parseColor("#dddddd"))
                setColor(Color.WHITE)
                shape = GradientDrawable.RECTANGLE
                // Each corner takes an x,y pair in top-left, top-right, bottom-right, bottom-left
                // order; the top corners have a y radius of 0 and render square, while both bottom
                // corners curve by 15 px.
                cornerRadii = floatArrayOf(
                    15f,
                    0f,
                    15f,
                    0f,
                    15f,
                    15f,
                    15f,
                    15f
                )

            })).apply {
                // Insets the single layer 6 px from the top, leaving a gap above the grey stroke.
                setLayerInset(0, 0, 6, 0, 0)
            }
            return button
        }
    }

    /**
     * Passes load failures, clicks and non-video impressions on to ad.listener, read on each
     * callback so a listener set after load is still reached.
     */
    class NativeAdListener(private val ad: AdMobLowerNativeAd) : AdListener() {
        override fun onAdClicked() {
            super.onAdClicked()
        }

        override fun onAdClosed() {
            super.onAdClosed()
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            super.onAdFailedToLoad(errorCode)
            // The raw AdMob error code is forwarded unchanged.
            ad.listener?.onLoadFail(errorCode)
        }

        override fun onAdImpression() {
            super.onAdImpression()

            // If the loaded callback has not stored an ad yet, or the ad has no video controller,
            // no impression is reported.
            val nativeAd = ad.mUnifiedNativeAd
            if (nativeAd != null) {
                val videoController = nativeAd.videoController
                // Video ads are not reported as an impression here
                if ((videoController != null) && !videoController.hasVideoContent()) {
                    this.ad.listener?.onAdImpression()
                }
            }
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
        }

        override fun onAdOpened() {
            super.onAdOpened()
            // Clicks reach the outer listener through onAdOpened; onAdClicked only calls super.
            ad.listener?.onClick()
        }

    }

    class VideoCallbacks : VideoController.VideoLifecycleCallbacks() {

        override fun onVideoEnd() {
            super.onVideoEnd()
            throw NullPointerException()
        }

        override fun onVideoMute(isMuted: Boolean) {
            super.onVideoMute(isMuted)
        }

        override fun onVideoPause() {
            super.onVideoPause()
        }

        override fun onVideoPlay() {
            super.onVideoPlay()
        }

        override fun onVideoStart() {
            super.onVideoStart()
            throw NullPointerException()
        }

    }

    /**
     * Public fields let Java callers read and swap the loader and listeners directly; load reuses
     * a listener found here instead of creating one.
     */
    @JvmField
    var loader: AdLoader? = null
    @JvmField
    var adListener: NativeAdListener? = null
    @JvmField
    var unifiedAdListener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener?=null
    @JvmField
    var listener: AdMobLowerNativeAdListener? = null
    /**
     * Set by the wrapped loaded callback in load and read by NativeAdListener.onAdImpression.
     */
    private var mUnifiedNativeAd: UnifiedNativeAd? = null

    constructor() {

    }

    fun changeAdSize(width: Int, height: Int) {

    }

    /**
     * Clears the loader and the listeners, so a later load creates fresh listener objects and
     * stores them again.
     */
    fun destroy() {
        loader = null
        adListener = null
        unifiedAdListener = null
        listener = null
    }

    fun getNativeAdView(): View? {
        return null
    }

    fun isPrepared(): Boolean {
        return false
    }

    /**
     * Each call builds a new AdLoader, replacing the one in loader, and starts one request.
     */
    fun load(
        activity: Activity?,
        adUnitId: String?,
        adChoicesPlacement: Int,
        npaValue: Boolean?
    ) {
        // A null activity, or a null or blank ad unit id, returns before anything is built,
        // leaving loader as it was.
        if ((activity == null) || (adUnitId == null) || adUnitId.isBlank()) {
            return
        }

        // Both listeners are taken from their fields when set; otherwise a new one is created and
        // stored, so repeated loads share them.
        loader = AdLoader.Builder(activity, adUnitId)
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setAdChoicesPlacement(adChoicesPlacement)
                    .build()
            )
            .forUnifiedNativeAd((unifiedAdListener ?: NativeAdLoadedListener().apply {
                unifiedAdListener = this
            }).let { loaded ->
                // The loaded ad is kept for the impression check in NativeAdListener.
                UnifiedNativeAd.OnUnifiedNativeAdLoadedListener { nativeAd ->
                    mUnifiedNativeAd = nativeAd
                    // The ad is stored before being forwarded, so the impression check can see it
                    // even if the impression arrives soon after.
                    loaded.onUnifiedNativeAdLoaded(nativeAd)
                }
            })
            .withAdListener(adListener ?: NativeAdListener(this).apply {
                // NativeAdListener keeps a reference to this instance to reach listener and
                // mUnifiedNativeAd.
                adListener = this
            })
            .build()

        val requestBuilder = PublisherAdRequest.Builder()
        // Non-personalized ads flag
        npaValue?.let {
            val extras = Bundle()
            // A null npaValue adds no extras bundle; true sends "1" and false sends "0".
            extras.putString("npa", if (npaValue) "1" else "0")
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        // The request goes through the loader just built, so its callbacks arrive on the listeners
        // wired above.
        loader?.loadAd(requestBuilder.build())

    }

    /**
     * Same effect as assigning the listener field; NativeAdListener reads it at each callback.
     */
    fun setListener(listener: AdMobLowerNativeAdListener?) {
        this.listener = listener
    }

    fun setup(activity: Activity?, inflatedAdViewResourceID: Int, surplusHeight: Int) {

    }

    /**
     * Returns null when nativeAdViewContainer is not a UnifiedNativeAd, null included; otherwise a
     * map whose "WRAPPER" entry is the layout and whose "NATIVE_AD_VIEW" entry is the ad view that
     * already holds it.
     */
    fun createCarouselView(
        context: Context,
        nativeAdViewContainer: Any?,
        widthDP: Int,
        heightDP: Int,
        bodyHeightWeightSum:Float=0f,
        txtHeightWeightSum:Float=0f,
        btnHeightWeightSum:Float=0f

    ): HashMap<String, View>? {
        val nativeAdView = UnifiedNativeAdView(context)
        val parent = (nativeAdView.parent as? ViewGroup)
        parent?.removeView(nativeAdView)
        val nativeAd = nativeAdViewContainer as? UnifiedNativeAd
        if (nativeAd == null) {
            return null
        }
        val wrapper = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Children share 7.3 by weight, so the three weight arguments are meant to sum to it;
            // with body 5, text 1.5 and button 0.8, the body takes 5/7.3 of the height. With the
            // 0f defaults every child gets no height.
            weightSum = 7.3f
            // widthDP and heightDP are passed to LayoutParams unconverted, so they act as pixel
            // sizes.
            layoutParams = LinearLayout.LayoutParams(
                widthDP,
                heightDP
            )
            removeAllViews()
        }

        val bodyLayout = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                bodyHeightWeightSum
            ).apply {
                gravity = Gravity.CENTER
            }
            orientation = LinearLayout.VERTICAL
            // topBar, mediaArea and bottomBar weigh 2, 6 and 2 against this 10, giving them 20%,
            // 60% and 20% of the body height.
            weightSum = 10f
            setPadding(2, 2, 2, -2)
            removeAllViews()
        }

        val topBar = View(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                2f
            )
            background = LayerDrawable(arrayOf(GradientDrawable().apply {
                setColor(Color.parseColor("#eeeeee"))
                shape = GradientDrawable.RECTANGLE
                // Only the top-right pair is 15 in both x and y, so that corner alone gets a full
                // curve; the 2 px side inset keeps it inside the body's padding.
                cornerRadii =
                    floatArrayOf(0f, 15f, 15f, 15f, 15f, 0f, 0f, 0f)
            })).apply {
                setLayerInset(0, 2, 0, 2, 0)
            }

        }

        val mediaArea = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                6f
            )
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.parseColor("#eeeeee"))
            weightSum = 10f
        }

        val bottomBar = View(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                2f
            )
            setBackgroundColor(Color.parseColor("#eeeeee"))
        }


        // Explicit indexes fix the top-to-bottom order bar, media, bar.
        bodyLayout.addView(topBar, 0)
        bodyLayout.addView(mediaArea, 1)
        bodyLayout.addView(bottomBar, 2)

        wrapper.removeView(bodyLayout)
        wrapper.addView(bodyLayout, 0)

        val mediaView = MediaView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        }
        mediaArea.addView(mediaView)


        val textArea = RelativeLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                txtHeightWeightSum
            )
            setPadding(12, 5, 12, 5)
        }

        val bodyText = TextView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
            setTextColor(Color.BLACK)
            setLineSpacing(0.5f, 1f)
            typeface = Typeface.create("sans-serif", Typeface.BOLD)
            // These ids only need to be distinct inside textArea, so that RIGHT_OF can find its
            // anchor.
            id = 232342
            // Long ad bodies stop at three lines and end with an ellipsis.
            maxLines = 3
            ellipsize = TextUtils.TruncateAt.END
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(context, 14).toFloat())
        }
        textArea.addView(bodyText, 0)

        val adLabel = TextView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                setMargins(0, 0, 3, 0)
            }
            setTextColor(Color.parseColor("#888888"))
            text = "広告"
            id = 100
            setPadding(6, 6, 6, 6)
            background = GradientDrawable().apply {
                cornerRadius = 9f
                setStroke(3, Color.parseColor("#eeeeee"))
                setColor(Color.parseColor("#eeeeee"))
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(context, 10).toFloat())
        }
        textArea.addView(adLabel, 1)

        val advertiserText = TextView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
                // This rule reads adLabel.id, so adLabel's id has to be assigned before this point.
                addRule(RelativeLayout.RIGHT_OF, adLabel.id)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
            setTextColor(Color.parseColor("#888888"))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(context, 10).toFloat())
        }
        textArea.addView(advertiserText, 2)

        // The button is a FrameLayout, so callToActionText's gravity centres it inside the frame.
        val callToAction = createFrameLayout(context, btnHeightWeightSum)

        val callToActionText = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {

                gravity = Gravity.CENTER
                topMargin = 3
            }
            setTextColor(Color.parseColor("#466DB2"))
            text = "詳しくはこちら"
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(context, 13).toFloat())
            typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        }
        callToAction.removeView(callToActionText)
        callToAction.addView(callToActionText)


        wrapper.addView(textArea, 1)
        wrapper.addView(callToAction, 2)

        // Text and media are filled from the ad only after the whole tree is built, so the views
        // are final when the ad view registers them.
        bodyText.text = nativeAd.body
        advertiserText.text = nativeAd.advertiser
        mediaView.setMediaContent(nativeAd.mediaContent)
        mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER)

        // These are the views the native ad view treats as ad assets. The whole frame callToAction
        // is the call-to-action, not the label callToActionText inside it.
        nativeAdView.apply {
            bodyView = bodyText
            advertiserView = advertiserText
            callToActionView = callToAction
            setMediaView(mediaView)
        }.let {
            // The asset views are assigned before setNativeAd, the order the Google Mobile Ads SDK
            // expects when it binds an ad to its views.
            it.setNativeAd(nativeAd)
            it.addView(wrapper)

        }
        // The wrapper is a child of nativeAdView here, so a caller must attach it to a container
        // through nativeAdView, not on its own.
        return hashMapOf("WRAPPER" to wrapper, "NATIVE_AD_VIEW" to nativeAdView)
    }

}
