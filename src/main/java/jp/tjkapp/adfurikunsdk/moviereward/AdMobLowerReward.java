/*
 * Wraps an AdMob RewardedAd. init only stores the unit id. load creates a new RewardedAd for the
 * given activity and loads it with a reused LoadCallbackForwarder. play shows the ad with a fresh
 * RewardCallbackForwarder. Both forwarders read the listener held here at each event. destroy also
 * clears unitId, so load returns early until init runs again.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * AdMob SDK の RewardedAd を利用するクラスです。
 */
public final class AdMobLowerReward {

    public RewardedAd rewardedAd;
    public String unitId;
    public LoadCallbackForwarder loadCallback;
    public AdMobLowerFullScreenListener listener;

    /**
     * 内部データを破棄します。
     * 本クラスの利用を終了する際に呼び出してください。
     */
    public final void destroy() {
        rewardedAd = null;
        loadCallback = null;
        listener = null;
        unitId = null;
    }

    /**
     * 初期化を行います。
     * 広告ユニットIDを指定してください。
     */
    public final void init(final String unitId) {
        this.unitId = unitId;
    }

    public final boolean isPrepared() {
        return rewardedAd != null && rewardedAd.isLoaded();
    }

    @SuppressLint("MissingPermission")
    public final void load(final Activity activity, final Boolean npa) {

        if (activity == null || unitId == null || t4.d_2.H(unitId)) {
            return;
        }

        // 二重読み込み対策
        if (isPrepared()) {
            return;
        }

        // Request生成
        AdRequest.Builder builder = new AdRequest.Builder();
        if (npa != null) {
            Bundle bundle = new Bundle();
            bundle.putString("npa", npa ? "1" : "0");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }
        // RewardedAd生成
        rewardedAd = new RewardedAd(activity, unitId);
        AdRequest adRequest = builder.build();

        // Listener 設定
        if (loadCallback == null) {
            loadCallback = new LoadCallbackForwarder(this);
        }
        rewardedAd.loadAd(adRequest, loadCallback);
    }

    public final void play(final Activity activity) {
        if (activity == null || rewardedAd == null) {
            return;
        }
        // play does not check isPrepared. Each call gets its own show callback bound to this
        // object.
        rewardedAd.show(activity, new RewardCallbackForwarder(this));
    }

    public final void setListener(final AdMobLowerFullScreenListener listener) {
        this.listener = listener;
    }
}
