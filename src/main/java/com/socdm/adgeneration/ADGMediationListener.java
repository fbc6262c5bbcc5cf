/*
 * Receives callbacks from a mediation adapter and forwards them to ADG and its AdSession. Both
 * receive paths send an ADGMessage, clear the session's ad queue and call ADG.onMediationReceived,
 * then may send a late impression. The path that carries a view posts a DispatchRunnable with that
 * view to the session handler. The no-argument path instead notifies ADG of receipt and posts an
 * AdEventRunnable receive event. Failure, click, interstitial close and rotate-time callbacks are
 * each passed on as a single ADG or session call.
 */
package com.socdm.adgeneration;

import com.socdm.d.adgeneration.mediation.ADGNativeInterface;
import com.socdm.d.adgeneration.mediation.ADGNativeInterfaceListener;
import com.socdm.d.adgeneration.observer.ADGMessage;

import tasks.DispatchRunnable;

public final class ADGMediationListener extends ADGNativeInterfaceListener {
    /**
     * Both fields are fixed at construction, and response is only passed on to
     * ADG.notifyAdReceived.
     */
    public final ADG adg;
    public final AdResponse response;

    public ADGMediationListener(ADG adg, AdResponse response) {
        this.adg = adg;
        this.response = response;
    }

    @Override
    public void onReadyMediation(Object view) {
    }

    @Override
    public void onReceiveAd(Object view) {
        adg.sendMessage(new ADGMessage("AdViewType", "ADG"));
        // Pending queued items are dropped as soon as a mediated ad arrives.
        ADG.getSession(adg).queue.items.clear();

        AdSession session = ADG.getSession(adg);
        // The view goes to the session handler inside a DispatchRunnable tagged 19, so it is
        // processed on that handler's thread rather than on this callback's.
        session.handler.post(new DispatchRunnable(19, session, view));

        ADG.onMediationReceived(adg);

        ADGNativeInterface nativeInterface = ADG.getNativeInterface(adg);
        // Unlike the no-argument path, this late impression also requires ADG.isImpressionReady.
        if (nativeInterface != null && nativeInterface.isLateImp() && ADG.isImpressionReady(adg)) {
            ADG.sendLateImpression(adg);
        }
    }

    @Override
    public void onReceiveAd() {
        ADGNativeInterface nativeInterface = ADG.getNativeInterface(adg);
        if (nativeInterface != null) {
            // An adapter backed by an origin interstitial reports ReceiveMediationType instead of
            // AdViewType. With no native interface, neither message is sent.
            if (nativeInterface.isOriginInterstitial()) {
                adg.sendMessage(new ADGMessage("ReceiveMediationType", "OriginInterstitial"));
            } else {
                adg.sendMessage(new ADGMessage("AdViewType", "ADG"));
            }
        }
        ADG.getSession(adg).queue.items.clear();
        ADG.onMediationReceived(adg);


        // The native interface is looked up again after onMediationReceived rather than reusing
        // the one read above.
        ADGNativeInterface currentInterface = ADG.getNativeInterface(adg);
        if (currentInterface != null && currentInterface.isLateImp()) {
            ADG.sendLateImpression(adg);
        }

        ADG.notifyAdReceived(adg, "ADG", this.adg, this.response);
        AdSession session = ADG.getSession(this.adg);
        // Posting ACTION_RECEIVE makes AdEventRunnable, on the handler, reset the session timeout
        // and call the listener's onReceivedAd if receivedAd is set.
        session.handler.post(new AdEventRunnable(session, AdEventRunnable.ACTION_RECEIVE));
    }

    @Override
    public void onSuccessfulBidder(String bidderSuccessfulName) {
        ADG.getADGLogger(adg).getLogger().debug("bidderSuccessfulName = " + bidderSuccessfulName);
    }

    @Override
    public void onFailedToReceiveAd() {
        ADG.onMediationFailed(adg);
    }

    @Override
    public void onClickAd() {
        ADG.getSession(this.adg).notifyClicked();
    }

    @Override
    public void onCloseInterstitial() {
        adg.sendMessage(new ADGMessage("FinishMediationType", "OriginInterstitial"));
    }

    @Override
    public void onReachRotateTime() {
        ADG.onMediationRotateTime(this.adg);
    }
}
