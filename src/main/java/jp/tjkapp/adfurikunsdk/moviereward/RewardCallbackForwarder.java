/*
 * Maps RewardedAd show events onto the owning AdMobLowerReward's listener, read at each event.
 * Opened starts playing, closed becomes onAdClose, and a show failure passes its error code.
 * Events are dropped while no listener is set.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

public final class RewardCallbackForwarder extends RewardedAdCallback {

    public final AdMobLowerReward reward;

    public RewardCallbackForwarder(final AdMobLowerReward reward) {
        this.reward = reward;
    }

    @Override
    public void onRewardedAdOpened() {
        if (reward.listener == null) { return; }
        reward.listener.onStartPlaying();
    }

    @Override
    public void onRewardedAdClosed() {
        if (reward.listener == null) { return; }
        reward.listener.onAdClose();
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        if (reward.listener == null) { return; }
        // Playback-finished comes from earning the reward, not from close, so closing before the
        // reward gives onAdClose without onFinishPlaying.
        reward.listener.onFinishPlaying();
    }

    @Override
    public void onRewardedAdFailedToShow(int errorCode) {
        if (reward.listener == null) { return; }
        reward.listener.onFailedPlaying(errorCode);
    }
}
