/*
 * Relays AdMob interstitial callbacks to the listener of the owning AdMobLowerInterstitial. The
 * listener field is read again at each event, so a listener set or cleared after construction
 * takes effect. Every forwarded event is dropped while no listener is set, and impressions are
 * ignored.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import com.google.android.gms.ads.AdListener;

public final class AdEventForwarder extends AdListener {
    public final AdMobLowerInterstitial interstitial;
    public AdEventForwarder(final AdMobLowerInterstitial interstitial) {
        this.interstitial = interstitial;
    }
    @Override
    public void onAdLoaded() {
        if (interstitial.listener == null) { return; }
        interstitial.listener.onPrepareSuccess();
    }
    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (interstitial.listener == null) { return; }
        interstitial.listener.onPrepareFailure(errorCode);
    }
    @Override
    public void onAdOpened() {
        if (interstitial.listener == null) { return; }
        interstitial.listener.onStartPlaying();
    }
    @Override
    public void onAdClicked() {
        if (interstitial.listener == null) { return; }
        interstitial.listener.onAdClicked();
    }
    @Override
    public void onAdImpression() {
        // 何もしない
    }
    @Override
    public void onAdClosed() {
        if (interstitial.listener != null) {
            interstitial.listener.onFinishPlaying();
        }
        if (interstitial.listener == null) { return; }
        interstitial.listener.onAdClose();
    }
}
