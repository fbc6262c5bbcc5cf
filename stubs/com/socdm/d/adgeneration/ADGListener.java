// Stand-in for com.socdm.d.adgeneration.ADGListener, the AdGeneration SDK's ad event listener.
package com.socdm.d.adgeneration;

public abstract class ADGListener {
    public abstract void onReceiveAd();

    /** A native (parts) response; the object is an ADGNativeAd. */
    public void onReceiveAd(Object mediationNativeAd) {
    }

    public abstract void onFailedToReceiveAd(ADGConsts.ADGErrorCode code);

    public void onClickAd() {
    }
}
