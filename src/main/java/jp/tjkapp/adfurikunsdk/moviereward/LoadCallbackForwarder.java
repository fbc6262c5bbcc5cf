/*
 * Passes RewardedAd load results to the owning AdMobLowerReward's current listener. Success
 * becomes onPrepareSuccess and failure becomes onPrepareFailure with the error code. With no
 * listener set, the event is dropped.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class LoadCallbackForwarder extends RewardedAdLoadCallback {

    public final AdMobLowerReward reward;

    public LoadCallbackForwarder(final AdMobLowerReward reward) {
        this.reward = reward;
    }

    @Override
    public void onRewardedAdLoaded() {
        if (reward.listener == null) { return; }
        reward.listener.onPrepareSuccess();
    }

    @Override
    public void onRewardedAdFailedToLoad(int errorCode) {
        if (reward.listener == null) { return; }
        reward.listener.onPrepareFailure(errorCode);
    }
}
