package com.socdm.adgeneration;

import com.socdm.d.adgeneration.ADGConsts;

/**
 * Interface definition for a callback to be invoked when an ad action is finished on AdView.
 */
public interface AdEventListener {
    /**
     * Called when an AdView requests an ad successfully.
     */
    void onReceivedAd();

    /**
     * Called when a mediation native ad is received.
     *
     * @param mediationNativeAd ad to be shown
     */
    void onReceivedMediationNativeAd(Object mediationNativeAd);

    /**
     * Called when an AdView requests an ad but fails.
     *
     * @param error error code when an ad failed to request
     */
    void onFailedToReceiveAd(ADGConsts.ADGErrorCode error);

    /**
     * Called when an ad is clicked.
     */
    void onClickedAd();
}
