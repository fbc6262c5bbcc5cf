// Stand-in for com.socdm.d.adgeneration.ADG, the AdGeneration SDK's ad view (the SDK is not on Maven Central).
// It has nothing to show: start() ends in onFailedToReceiveAd(NO_AD) unless a test sets adForTest first.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class ADG extends FrameLayout {
    /** Test hook: the ad the next start() delivers (taken once); null means "no ad". */
    public static Object adForTest;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ADGListener listener;
    private boolean usePartsResponse;
    /** True between start() and pause(). */
    public boolean started;

    public ADG(Context context) {
        super(context);
    }

    public void setLocationId(String locationId) {
    }

    public void setAdFrameSize(AdFrameSize size) {
    }

    public void setAdListener(ADGListener listener) {
        this.listener = listener;
    }

    public void setReloadWithVisibilityChanged(boolean reload) {
    }

    public void setUsePartsResponse(boolean usePartsResponse) {
        this.usePartsResponse = usePartsResponse;
    }

    public void setInformationIconViewDefault(boolean show) {
    }

    public void setEnableTestMode(boolean testMode) {
    }

    public void start() {
        started = true;
        final Object ad = adForTest;
        adForTest = null;
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (ad == null) {
                listener.onFailedToReceiveAd(ADGConsts.ADGErrorCode.NO_AD);
            } else if (usePartsResponse) {
                listener.onReceiveAd(ad);
            } else {
                listener.onReceiveAd();
            }
        });
    }

    public void pause() {
        started = false;
    }

    public enum AdFrameSize {
        SP, FREE;

        public AdFrameSize setSize(int width, int height) {
            return this;
        }
    }
}
