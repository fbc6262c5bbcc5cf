/*
 * Reports an init failure for one product. Ad products go to the listener that controller.i
 * returns, offerwall products go to controller.A, and any other product is dropped.
 */
package app.controller.listeners;

import android.text.TextUtils;
import android.util.Log;

/**
 * Dispatches onAdProductInitFailed to the appropriate optional listener based on product type.
 * Only calls the listener for RewardedVideo / Interstitial / Banner / OfferWall / OfferWallCredits.
 */
public final class ProductInitFailedNotifier implements Runnable {

    public com.ironsource.sdk.controller.A_2 controller;
    public com.ironsource.sdk.g.d_2.e product;
    public com.ironsource.sdk.g.c_2 productInfo;
    public String message;

    @Override
    public void run() {
        if (com.ironsource.sdk.g.d_2.e.RewardedVideo == product
                || com.ironsource.sdk.g.d_2.e.Interstitial == product
                || com.ironsource.sdk.g.d_2.e.Banner == product) {

            // Ad products need productInfo with a non-empty b; without it nothing is logged or
            // sent. A null listener still gets the log line but no call.
            if (productInfo == null) {
                return;
            }
            if (!TextUtils.isEmpty(productInfo.b)) {
                com.ironsource.sdk.j.a.a_2 productListener = controller.i(product);
                Log.d(controller.e_3, "onAdProductInitFailed (message:" + message + ")(" + product + ")");
                if (productListener != null) {
                    productListener.a(product, productInfo.b, message);
                }
            }
        } else if (com.ironsource.sdk.g.d_2.e.OfferWall == product) {
            // The offerwall branches pass message straight to controller.A with no productInfo
            // check.
            controller.A.onOfferwallInitFail(message);
        } else if (com.ironsource.sdk.g.d_2.e.OfferWallCredits == product) {
            controller.A.onGetOWCreditsFailed(message);
        }
    }
}
