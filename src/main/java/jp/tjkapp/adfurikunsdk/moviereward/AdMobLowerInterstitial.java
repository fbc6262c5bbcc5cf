/*
 * Wraps an AdMob InterstitialAd. init builds the ad for an activity and unit id and attaches the
 * forwarder, load requests an ad, and play shows it. Events reach whatever listener setListener
 * stored. Until init succeeds, load and play do nothing and isLoading and isPrepared return false.
 * destroy drops all references, so init is needed again afterwards.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMob SDK の InterstitialAd を利用するクラスです。
 */
public final class AdMobLowerInterstitial {

    public InterstitialAd interstitialAd;
    public AdEventForwarder adListener;
    public AdMobLowerFullScreenListener listener;

    /**
     * 内部データを破棄します。
     * 本クラスの利用を終了する際に呼び出してください。
     */
    public final void destroy() {
        interstitialAd = null;
        adListener = null;
        listener = null;
    }

    /**
     * 広告読み込みに用いる、InterstitialAdの生成を行います。
     * 広告を表示する Activity を指定してください。
     */
    public final void init(final Activity activity, final String unitId) {

        // nullチェック
        if (activity == null || unitId == null || t4.d_2.H(unitId)) {
            return;
        }

        // InterstitialAd 生成
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(unitId);

        // Listener 設定
        if (adListener == null) {
            // The forwarder is created once and reused on later init calls. It reads listener from
            // this object, so setListener may run before or after init.
            adListener = new AdEventForwarder(this);
        }
        interstitialAd.setAdListener(adListener);
    }

    public final boolean isLoading() {
        return interstitialAd != null && interstitialAd.isLoading();
    }

    public final boolean isPrepared() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @SuppressLint("MissingPermission")
    public final void load(final Boolean npa) {

        // Request生成
        AdRequest.Builder builder = new AdRequest.Builder();
        if (npa != null) {
            // A non-null npa is sent as the "npa" network extra, "1" for true and "0" for false.
            // Null sends no extra.
            Bundle bundle = new Bundle();
            bundle.putString("npa", npa ? "1" : "0");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }

        // ロード
        if (interstitialAd == null) { return; }
        // The request is built before this check, so with no ad from init it is built and then
        // discarded.
        interstitialAd.loadAd(builder.build());
    }

    public final void play() {
        // ※ここで呼び出しを開始
        if (interstitialAd == null) { return; }
        interstitialAd.show();
    }

    public final void setListener(final AdMobLowerFullScreenListener listener) {
        this.listener = listener;
    }
}
