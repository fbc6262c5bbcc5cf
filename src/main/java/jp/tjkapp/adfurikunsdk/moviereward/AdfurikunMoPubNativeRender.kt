/*
 * Renders the MoPubNative ads from AdfurikunMoPubNativeAd. It inflates the layout named by a
 * ViewBinder and places the ad's own native view inside that layout's root. Each rendered view
 * gets one MoPubViewHolder, kept in a weak map, so a later render of the same view reuses it. The
 * extras in the binder map extra keys to resource ids, and these are filled from the ad's extras
 * through NativeRendererHelper.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mopub.nativeads.BaseNativeAd
import com.mopub.nativeads.MoPubAdRenderer
import com.mopub.nativeads.NativeRendererHelper
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.WeakHashMap

/**
 * This class is the utility class for rendering MoPub native ad instance.
 */
class AdfurikunMoPubNativeRender(private val viewBinder: ViewBinder): MoPubAdRenderer<AdfurikunMoPubNativeAd.MoPubNative> {

    /**
     * Weak keys let an entry drop out once nothing else references its ad view.
     */
    private var viewHolders: WeakHashMap<View, MoPubViewHolder>? = WeakHashMap()

    override fun createAdView(context: Context, parent: ViewGroup?): View {
        // The layout is not attached to parent here, so the caller decides where it goes.
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false)
    }

    override fun supports(nativeAd: BaseNativeAd): Boolean {
        return nativeAd is AdfurikunMoPubNativeAd.MoPubNative
    }

    override fun renderAdView(view: View, ad: AdfurikunMoPubNativeAd.MoPubNative) {
        LogUtil.debug("adfurikun", "AdfurikunMoPubNativeRender renderAdView")
        var viewHolder = viewHolders?.get(view)

        // A holder is built on first use of a view, or when the map is null; otherwise the cached
        // one is reused.
        if (viewHolders == null || viewHolder == null) {
            viewHolder = null
            try {
                viewHolder = MoPubViewHolder().fromViewBinder(view, viewBinder)
                viewHolders?.put(view, viewHolder)
            } catch (exception: Exception) {
                LogUtil.debug_e("adfurikun", "AdfurikunMoPubNativeRender renderAdView error", exception)
                exception.printStackTrace()
                MoPubViewHolder()
            }
        }

        viewHolder?.let {
            LogUtil.debug("adfurikun", "AdfurikunMoPubNativeRender updateViews")

            LogUtil.debug("adfurikun", "AdfurikunMoPubNativeRender updateViews video type:${ad.isVideo()}")
            (it.mainView as ViewGroup).apply {
                // Old children are cleared first, so a view rendered again with a different ad
                // keeps only the latest native view.
                removeAllViews()
                // A native view still held by an earlier container is taken out of it first.
                (ad.getNativeView()?.parent as? ViewGroup)?.removeView(ad.getNativeView())
                addView(ad.getNativeView())
            }
            it.mainView?.visibility = View.VISIBLE
        }

        // Each extra key in the binder names a resource id in the layout, and that view is filled
        // from the ad's extras under the same key.
        NativeRendererHelper.updateExtras(view, viewBinder.extras, ad.extras)
    }

    class MoPubViewHolder {

        // Held weakly, as the view is also the holder's key in viewHolders.
        private var mainViewRef: WeakReference<View>? = null
        var mainView: View?
            get() = mainViewRef?.get()
            set(value) { mainViewRef = if (value != null) WeakReference(value) else null }

        /**
         * Builds and returns a fresh holder without touching the receiver, and leaves its main
         * view null when view or binder is null.
         */
        fun fromViewBinder(view: View?, binder: ViewBinder?): MoPubViewHolder {
            var moPubViewHolder = MoPubViewHolder()

            LogUtil.debug("adfurikun", "MoPubViewHolder.fromViewBinder() status=> view:{${view != null}} binder:{${binder != null}}")
            if (view != null && binder != null) {
                try {
                    LogUtil.debug_e("adfurikun", "MoPubViewHolder init ")
                    moPubViewHolder.mainView = view
                } catch (exception: ClassCastException) {
                    LogUtil.debug_e("adfurikun", "Could not cast from id in ViewBinder to expected View type", exception)
                    moPubViewHolder = MoPubViewHolder()
                }
            }
            return moPubViewHolder
        }
    }

    /**
     * Keeps the builder's own extras map rather than a copy, so later changes made through the
     * builder also show here.
     */
    class ViewBinder(builder: Builder) {
        var layoutId: Int = 0
        var extras: Map<String, Int>

        data class Builder(var layoutId: Int) {
            var extras: MutableMap<String, Int> = HashMap()

            fun addExtra(key: String, resourceId: Int): Builder {
                extras.put(key, resourceId)
                return this
            }

            // Replaces the whole map with a copy rather than merging it, so addExtra("a",
            // 1).addExtras(mapOf("b" to 2)) leaves only "b".
            fun addExtras(resourceIds: Map<String, Int>): Builder {
                extras = HashMap(resourceIds)
                return this
            }

            fun build(): ViewBinder {
                return ViewBinder(this)
            }
        }

        init {
            layoutId = builder.layoutId
            extras = builder.extras
        }
    }
}
