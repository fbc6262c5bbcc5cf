/*
 * Adapts the AppLovin MAX rewarded-ad adapter interface to AdfurikunMovieReward. loadRewardedAd
 * treats the MAX third-party placement id as the app id, creates one AdfurikunMovieReward with
 * adfurikunListener attached and loads it; showRewardedAd plays it once prepared.
 * adfurikunListener turns movie callbacks into MAX listener calls through the stored
 * rewardedAdapterListener. onDestroy detaches the listener and drops both objects.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;

import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

public final class AdfurikunMaxReward extends MediationAdapterBase implements MaxRewardedAdapter {
    /**
     * Set only while null, so the first listener passed to load or show receives all movie
     * callbacks until onDestroy.
     */
    public MaxRewardedAdapterListener rewardedAdapterListener;
    public String placementId;
    /**
     * Created on the first valid load and reused afterward; a later load with another placement id
     * updates placementId but keeps this object.
     */
    public AdfurikunMovieReward movieReward;
    public final AdfurikunMovieRewardListener adfurikunListener;

    public String getSdkVersion() {
        return AdfurikunSdk.getVersion();
    }

    public String getAdapterVersion() {
        return "1.0.0";
    }

    /**
     * Reports INITIALIZED_SUCCESS unconditionally after local SDK setup; no failure status is ever
     * passed.
     */
    public void initialize(MaxAdapterInitializationParameters parameters, Activity activity, MaxAdapter.OnCompletionListener listener) {
        LogUtil.Companion.debug("adfurikun", "AdfurikunMaxReward: initialize");
        AdfurikunSdk.initLocal$sdk_release(activity);
        if (listener != null) {
            listener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
        }

    }

    /**
     * Detaching first stops callbacks reaching a MAX listener that is being dropped; the next load
     * creates a new reward object.
     */
    public void onDestroy() {
        AdfurikunMovieReward reward = this.movieReward;
        if (reward != null) {
            reward.removeAdfurikunMovieRewardListener();
        }

        this.movieReward = null;
        this.rewardedAdapterListener = null;
    }

    public void loadRewardedAd(MaxAdapterResponseParameters parameters, Activity activity, MaxRewardedAdapterListener listener) {
        this.placementId = parameters != null ? parameters.getThirdPartyAdPlacementId() : null;
        if (this.rewardedAdapterListener == null) {
            this.rewardedAdapterListener = listener;
        }

        String appId = this.placementId;
        if (appId != null) {
            // An id for which t4.d_2.H returns true falls through to the BAD_REQUEST path, the
            // same as a null id.
            if (!t4.d_2.H(appId)) {
                LogUtil.Companion.debug("adfurikun", new StringBuilder().append("AdfurikunMaxReward: loadRewardedAd appId=").append(this.placementId).toString());
                if (this.movieReward == null) {
                    this.movieReward = new AdfurikunMovieReward(this.placementId, activity);
                    this.movieReward.setAdfurikunMovieRewardListener(this.adfurikunListener);
                }

                AdfurikunMovieObject movieObject = this.movieReward;
                if (movieObject != null) {
                    // The load result arrives later through onPrepareSuccess or onPrepareFailure,
                    // not as a return value.
                    movieObject.load();
                }

                return;
            }
        }

        LogUtil.Companion.debug("adfurikun", "AdfurikunMaxReward: loadRewardedAd appId is invalid");
        if (listener != null) {
            // This failure goes to the listener passed in, not the stored one.
            listener.onRewardedAdLoadFailed(MaxAdapterError.BAD_REQUEST);
        }

    }

    public void showRewardedAd(MaxAdapterResponseParameters parameters, Activity activity, MaxRewardedAdapterListener listener) {
        LogUtil.Companion.debug("adfurikun", "AdfurikunMaxReward: showRewardedAd");
        if (this.rewardedAdapterListener == null) {
            this.rewardedAdapterListener = listener;
        }

        // If no load has created a reward, the method returns without calling any listener.
        AdfurikunMovieReward reward = this.movieReward;
        if (reward != null) {
            if (reward.isPrepared()) {
                if (parameters != null) {
                    Map localExtraParameters = parameters.getLocalExtraParameters();
                    // Extras are forwarded only when the map has at least one entry; an empty or
                    // absent map uses the plain play().
                    if (localExtraParameters != null && localExtraParameters.size() > 0) {
                        reward.play(localExtraParameters);
                        return;
                    }
                }

                reward.play();
                return;
            }

            if (listener != null) {
                // A reward that is not prepared yet is reported as AD_NOT_READY to the listener
                // passed in.
                listener.onRewardedAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
            }
        }

    }

    public AdfurikunMaxReward(AppLovinSdk sdk) {
        super(sdk);
        this.adfurikunListener = new AdfurikunMovieRewardListener() {
            @Override
            public void onPrepareFailure(AdfurikunMovieError adfurikunMovieError) {
                LogUtil.Companion.debug("adfurikun", "AdfurikunMaxReward: AdfurikunListener.onPrepareFailure");
                MaxRewardedAdapterListener listener = AdfurikunMaxReward.this.rewardedAdapterListener;
                if (listener != null) {
                    // Every prepare failure becomes NO_FILL; the error argument is not inspected.
                    listener.onRewardedAdLoadFailed(MaxAdapterError.NO_FILL);
                }
            }

            @Override
            public void onPrepareSuccess(boolean isPrepared) {
                LogUtil.Companion.debug("adfurikun", "AdfurikunMaxReward: AdfurikunListener.onPrepareSuccess");
                MaxRewardedAdapterListener listener = AdfurikunMaxReward.this.rewardedAdapterListener;
                if (listener != null) {
                    // isPrepared is not checked; any success callback reports the ad as loaded.
                    listener.onRewardedAdLoaded();
                }
            }

            @Override
            public void onStartPlaying(MovieRewardData data) {
                LogUtil.Companion.debug("adfurikun", new StringBuilder().append("AdfurikunMaxReward: AdfurikunListener.onStartPlaying appId=").append(data.getAdfurikunAppId()).toString());
                MaxRewardedAdapterListener listener = AdfurikunMaxReward.this.rewardedAdapterListener;
                if (listener != null) {
                    // Video start and display are both reported, in this order, from the single
                    // start callback.
                    listener.onRewardedAdVideoStarted();
                    listener.onRewardedAdDisplayed();
                }

            }

            @Override
            public void onFinishedPlaying(MovieRewardData data) {
                LogUtil.Companion.debug("adfurikun", new StringBuilder().append("AdfurikunMaxReward: AdfurikunListener.onFinishedPlaying appId=").append(data.getAdfurikunAppId()).toString());
                MaxRewardedAdapterListener listener = AdfurikunMaxReward.this.rewardedAdapterListener;
                if (listener != null) {
                    // Completion grants no reward here; the reward is reported on close.
                    listener.onRewardedAdVideoCompleted();
                }

            }

            @Override
            public void onFailedPlaying(MovieRewardData data, AdfurikunMovieError adfurikunMovieError) {
                LogUtil.Companion.debug("adfurikun", new StringBuilder().append("AdfurikunMaxReward: AdfurikunListener.onFailedPlaying appId=").append(data.getAdfurikunAppId()).toString());
                MaxRewardedAdapterListener listener = AdfurikunMaxReward.this.rewardedAdapterListener;
                if (listener != null) {
                    listener.onRewardedAdDisplayFailed(MaxAdapterError.INTERNAL_ERROR);
                }

            }

            @Override
            public void onAdClose(MovieRewardData data) {
                LogUtil.Companion.debug("adfurikun", new StringBuilder().append("AdfurikunMaxReward: AdfurikunListener.onAdClose appId=").append(data.getAdfurikunAppId()).toString());
                MaxRewardedAdapterListener listener = AdfurikunMaxReward.this.rewardedAdapterListener;
                if (listener != null) {
                    // The base class's getReward() is reported on every close, before the hidden
                    // event, whether or not playback finished.
                    listener.onUserRewarded(AdfurikunMaxReward.this.getReward());
                    listener.onRewardedAdHidden();
                }

            }
        };
    }
}
