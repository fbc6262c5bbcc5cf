/*
 * Carries one native ad event to the ad's listener when run, so the callback can be handed to
 * whatever thread runs it. The kind fixed at construction picks the callback: 0 reports a click,
 * and any other value reports an impression. The listener is read from the ad at run time, not at
 * construction, and nothing happens when it is null.
 */
package app.ads;

import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

import m4.h;

public final class NativeAdNotifier implements Runnable {
    public final int kind;
    public final LevelPlayNativeAd ad;
    public final AdInfo info;

    public NativeAdNotifier(LevelPlayNativeAd ad, AdInfo info, int kind) {
        this.kind = kind;
        this.ad = ad;
        this.info = info;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                LevelPlayNativeAd ad = this.ad;
                AdInfo info = this.info;
                h.e(ad, "this$0");
                LevelPlayNativeAdListener listener = ad.c;
                if (listener != null) {
                    listener.onAdClicked(ad, info);
                    break;
                }
                break;
            }
            default: {
                LevelPlayNativeAd ad = this.ad;
                AdInfo info = this.info;
                h.e(ad, "this$0");
                LevelPlayNativeAdListener listener = ad.c;
                if (listener != null) {
                    listener.onAdImpression(ad, info);
                    break;
                }
                break;
            }
        }
    }
}
