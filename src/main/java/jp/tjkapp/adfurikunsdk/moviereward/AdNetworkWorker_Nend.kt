/*
 * Adapts nend's video ad SDK to one ad network worker. initWorker builds an interstitial or a
 * rewarded nend video from the "api_key" and "adspot_id" params, then tags it with the mediation
 * name and the user age and gender from AdfurikunMovieOptions. preload starts a load unless one is
 * running or an ad is already loaded. The inner NendAdListener turns SDK callbacks into the
 * worker's notify calls and records the loaded ad's type, which play and onClosed later use to
 * decide where completion is reported. play sets mute, shows the ad and marks it played, and
 * destroy releases the nend ad.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Bundle
import net.nend.android.NendAdInterstitialVideo
import net.nend.android.NendAdRewardItem
import net.nend.android.NendAdRewardedActionListener
import net.nend.android.NendAdRewardedVideo
import net.nend.android.NendAdUserFeature
import net.nend.android.NendAdVideo
import net.nend.android.NendAdVideoActionListener
import net.nend.android.NendAdVideoPlayingStateListener
import net.nend.android.NendAdVideoType

internal class AdNetworkWorker_Nend(override val adNetworkKey: String) : AdNetworkWorker() {

    /**
     * Holds a NendAdInterstitialVideo or a NendAdRewardedVideo, chosen by isInterstitial at init;
     * while it is null, preload and play do nothing and isPrepared is false.
     */
    private var adVideo: NendAdVideo? = null
    /**
     * Created on the first play of a NORMAL-type ad and reused on later plays.
     */
    private var playingStateListener: NendAdVideoPlayingStateListener? = null

    override val isProvideTestMode: Boolean
        get() = false

    override val adNetworkName: String
        get() = "Nend"

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${logTag()}: init")
        // Without an activity no nend ad can be built, so init returns without reporting a
        // failure.
        val activity = activity ?: return

        val apiKey = adParams?.getString("api_key")
        val spotId = adParams?.getString("adspot_id")
        if (!apiKey.isNullOrBlank() && !spotId.isNullOrBlank()) {
            // Both nend classes get the same NendAdListener type, which implements both the video
            // and the rewarded listener interfaces.
            if (isInterstitial) {
                adVideo = NendAdInterstitialVideo(activity, spotId.toInt(), apiKey)
                (adVideo as NendAdInterstitialVideo).setActionListener(NendAdListener())
            } else {
                adVideo = NendAdRewardedVideo(activity, spotId.toInt(), apiKey)
                (adVideo as NendAdRewardedVideo).setActionListener(NendAdListener())
            }
            adVideo?.let {
                it.setMediationName("adfurikun")
                val builder = NendAdUserFeature.Builder()
                with(AdfurikunMovieOptions) {
                    // An age of 0 or below counts as unset, so nend gets no age.
                    if (commonUserAge > 0) {
                        builder.setAge(commonUserAge)
                    }
                    // Only MALE and FEMALE map to nend genders; any other value leaves the gender
                    // unset.
                    commonUserGender?.let {
                        when (it) {
                            AdfurikunSdk.Gender.MALE -> {
                                builder.setGender(NendAdUserFeature.Gender.MALE)
                            }
                            AdfurikunSdk.Gender.FEMALE -> {
                                builder.setGender(NendAdUserFeature.Gender.FEMALE)
                            }
                            else -> {
                            }
                        }
                    }
                }
                it.setUserFeature(builder.build())
            }
        } else {
            val error = "${logTag()}: init is failed. api_key or spot_id is empty"
            LogUtil.debug("adfurikun", error)
            notifyInitFail(error)
        }
    }

    override fun destroy() {
        super.destroy()
        // The reference is cleared after release, so later calls on this worker see no ad.
        adVideo?.releaseAd()
        adVideo = null
    }

    /**
     * True only when isAdNetworkParamsValid accepts the api_key and adspot_id parses as an Int,
     * e.g. "12345" passes while "abc" or a missing id fails; a null bundle or any exception gives
     * false.
     */
    override fun isCheckParams(bundle: Bundle?): Boolean {
        if (bundle != null) {
            try {
                return (isAdNetworkParamsValid(bundle.getString("api_key")) && bundle.getString("adspot_id")?.toIntOrNull() != null)
            } catch (e: Exception) {
            }
        }

        return false
    }

    override fun isEnable(): Boolean {
        // Passes the key and the fully qualified name of nend's video base class to the base
        // check.
        return isEnable(adNetworkKey, "net.nend.android.NendAdVideo")
    }

    // - Judgement

    override val isPrepared: Boolean
        get() {
            // Ready only when nend reports a loaded ad that this worker has not played yet; every
            // check is logged.
            return (adVideo?.let {
                it.isLoaded() && !isPlayed
            } ?: false)
                    .also {
                        LogUtil.debug("adfurikun", "${logTag()}: try isPrepared: $it")
                    }
        }

    // 動画再生
    override fun play() {
        super.play()
        // Returning here skips setting isPlayed, so the ad still counts as prepared.
        val activity = activity ?: return
        adVideo?.let { video ->
            // 音量設定
            when (AdfurikunMovieOptions.soundStatus) {
                AdfurikunSdk.Sound.ENABLE -> {
                    (video as? NendAdInterstitialVideo)?.setMuteStartPlaying(false)
                }
                AdfurikunSdk.Sound.DISABLE -> {
                    (video as? NendAdInterstitialVideo)?.setMuteStartPlaying(true)
                }
                else -> {
                }
            }

            // adVideoType comes from onLoaded; NORMAL interstitials report completion from
            // onCompleted here, PLAYABLE ones from onClosed, and rewarded ads from onRewarded.
            if (NendAdVideoType.NORMAL == adVideoType) {
                video.playingState().setPlayingStateListener(playingStateListener ?: object : NendAdVideoPlayingStateListener {
                    override fun onCompleted(nendAdVideo: NendAdVideo) {
                        LogUtil.detail("adfurikun", "${logTag()}: NendAdVideoPlayingStateListener onCompleted")
                        if (isInterstitial) {
                            notifyCompleted()
                        }
                    }

                    override fun onStarted(nendAdVideo: NendAdVideo) {
                        LogUtil.detail("adfurikun", "${logTag()}: NendAdVideoPlayingStateListener onStarted")
                    }

                    override fun onStopped(nendAdVideo: NendAdVideo) {
                        LogUtil.detail("adfurikun", "${logTag()}: NendAdVideoPlayingStateListener onStopped")
                    }
                }.also { playingStateListener = it })
            }
            video.showAd(activity)
        }
        // Marking the ad played makes isPrepared false for it.
        isPlayed = true
    }

    override fun preload() {
        if (mIsLoading) {
            LogUtil.detail("adfurikun", "${logTag()} : preload() already loading. skip")
            return
        }
        adVideo?.let {
            // A loaded ad is kept; super.preload() runs only when a new load actually starts.
            if (!it.isLoaded()) {
                super.preload()
                it.loadAd()
            }
        }
    }

    /**
     * Type of the last loaded ad; null until the first onLoaded, and left unchanged if reading the
     * type throws.
     */
    private var adVideoType: NendAdVideoType? = null

    private inner class NendAdListener : NendAdVideoActionListener, NendAdRewardedActionListener {

        override fun onLoaded(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun", "${logTag()}: NendAdVideoListener onLoaded")
            try {
                // A failure to read the type is ignored, so prepare success is still reported.
                adVideoType = nendAdVideo.type
            }catch (e: Exception) {}
            notifyPrepareSuccess()
        }

        override fun onFailedToLoad(nendAdVideo: NendAdVideo, resultCode: Int) {
            LogUtil.detail("adfurikun", "${logTag()}: NendAdVideoListener onFailedToLoad")
            // The failure goes out twice with the same result code: once through sendLoadFail and
            // once as an AdNetworkError.
            sendLoadFail(adNetworkKey, resultCode, null, true)
            notifyError(AdNetworkError(adNetworkKey, resultCode, null))
        }

        override fun onShown(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun", "${logTag()}: NendAdVideoListener onShown")
            notifyStartPlaying()
        }

        override fun onClosed(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun", "${logTag()}: NendAdVideoListener onClosed")
            // For a PLAYABLE interstitial, closing is the completion point; every close then
            // notifies closed and finishes playing.
            if (isInterstitial) {
                if (NendAdVideoType.PLAYABLE == adVideoType) {
                    notifyCompleted()
                }
            }
            notifyClosed()
            finishPlaying()
        }

        override fun onInformationClicked(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun", "${logTag()}: NendAdVideoListener InformationClicked")
        }

        override fun onFailedToPlay(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun", "${logTag()}: NendAdVideoListener onFailedToPlay")
            notifyFailedPlaying()
            finishPlaying()
        }

        override fun onRewarded(nendAdVideo: NendAdVideo, reward: NendAdRewardItem) {
            LogUtil.detail("adfurikun", "${logTag()}: NendAdRewardedListener onRewarded")
            // Completion for rewarded ads is reported here, on nend's reward callback.
            notifyCompleted()
        }

        override fun onAdClicked(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun", "${logTag()}: NendAdVideoListener onAdClicked")
        }

    }

    companion object
}
