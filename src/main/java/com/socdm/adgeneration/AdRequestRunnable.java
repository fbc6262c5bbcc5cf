/*
 * Turns the result of an ad request into an outcome for ADG.handleAdResult on the owner's ADG.
 * result holds a response on its left side or an error on its right. ACTION_RECEIVE passes a
 * present response on and falls back to the failure path when the left side is empty. The failure
 * path maps the error to an ADGErrorCode, clears the session queue and reports that code.
 */
package com.socdm.adgeneration;

import android.text.TextUtils;

import java.util.Objects;

import optional.Optional;
import optional.OptionalPair;

public final class AdRequestRunnable implements Runnable {

    /**
     * Any action other than ACTION_RECEIVE takes the failure path.
     */
    static final int ACTION_FAILED = 1;
    static final int ACTION_RECEIVE = 0;

    public final int action;
    public final AdSession target;
    public final RetryPreloadTask owner;
    public final OptionalPair result;

    public AdRequestRunnable(AdSession target, OptionalPair result, RetryPreloadTask owner, int action) {
        this.action = action;
        this.target = target;
        this.result = result;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (action) {
            case ACTION_RECEIVE: {
                AdSession session = this.target;
                OptionalPair result = this.result;
                Optional left = result.left;
                RetryPreloadTask owner = this.owner;
                // The fallback reuses the same result and owner, so when the left side is empty it
                // reads the right side of this same pair.
                AdRequestRunnable fallback = new AdRequestRunnable(session, result, owner, ACTION_FAILED);
                Object value = left.value;

                if (value != null) {
                    AdResponse response = (AdResponse) value;
                    AdQueue queue = session.queue;

                    // reset the queue when the response has no id or the queue outgrew its limit
                    if (TextUtils.isEmpty(response.getPreloadId()) || queue.maxSize < queue.items.size()) {
                        queue.items.clear();
                    }
                    // A new left-only pair is built from the response instead of forwarding result
                    // as it is.
                    OptionalPair success = OptionalPair.ofLeft(response);
                    ADG.handleAdResult(owner.adg, success);
                } else {
                    fallback.run();
                }
                break;
            }
            default: {
                AdSession session = this.target;
                Optional right = this.result.right;
                Object error = right.value;

                if (error != null) {
                    Throwable t = (Throwable) error;
                    session.logger.getLogger().warn("Ad request failed: " + t);
                }

                ADGConsts.ADGErrorCode code;
                // Only a NoConnectionException maps to NEED_CONNECTION. Any other error, or no
                // error at all, becomes COMMUNICATION_ERROR.
                if (right.isPresent()) {
                    Object value = right.value;
                    Objects.requireNonNull(value);
                    if (value instanceof NoConnectionException) {
                        code = ADGConsts.ADGErrorCode.NEED_CONNECTION;
                    } else {
                        code = ADGConsts.ADGErrorCode.COMMUNICATION_ERROR;
                    }
                } else {
                    code = ADGConsts.ADGErrorCode.COMMUNICATION_ERROR;
                }

                // The queue is cleared on every failure, whatever the error.
                session.queue.items.clear();
                OptionalPair failure = OptionalPair.ofRight(code);
                ADG.handleAdResult(this.owner.adg, failure);
                break;
            }
        }
    }
}
