/*
 * Receives the ADG native ad for the article list, binds it into the ad item together with the
 * ad-info label, and redraws the list.
 */
package app.bulknavi.core.presentation.util;

import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;
import com.socdm.d.adgeneration.nativead.ADGNativeAd;

import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.domain.entity.AdGenerationAdArticle;
import net.pelbera.bulknavi.presentation.adapter.ArticleAdapter;

/**
 * Fills the ad row of the article list when its native ad arrives; until then (and when none
 * comes) the row stays hidden.
 */
public class NativeAdListener extends ADGListener {
    public final AdManager adManager;
    public final AdGenerationAdArticle adItem;
    public final ArticleAdapter adapter;

    public NativeAdListener(AdManager adManager, AdGenerationAdArticle adItem, ArticleAdapter adapter) {
        this.adManager = adManager;
        this.adItem = adItem;
        this.adapter = adapter;
    }

    @Override
    public void onReceiveAd() {
    }

    /**
     * Only an ADGNativeAd is bound; any other object, including null, leaves the row untouched and
     * loaded unchanged.
     */
    @Override
    public void onReceiveAd(Object mediationNativeAd) {
        if (mediationNativeAd instanceof ADGNativeAd) {
            adItem.bind((ADGNativeAd) mediationNativeAd, adapter.getContext().getString(R.string.ad_info));
            adManager.loaded = true;
            // The adapter is told that the whole data set changed, which rebinds the ad row along
            // with every other row.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
    }
}
