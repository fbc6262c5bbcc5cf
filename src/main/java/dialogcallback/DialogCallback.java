/*
 * Writes review-prompt progress to the shared preferences held by ReviewPreferences. One method
 * marks the prompt dismissed; the other raises its stage counter by one.
 */
package dialogcallback;

import android.content.SharedPreferences;

import review.ReviewPreferences;

import timber.log.Timber;

/** Stores the outcome of the review prompt. */
public final class DialogCallback {
    public final int kind;

    public DialogCallback(int kind) {
        this.kind = kind;
    }

    /** The prompt is done and never shows again. */
    public final void onCompleted() {
        // apply saves the change asynchronously, so this method returns before the write reaches
        // storage.
        SharedPreferences.Editor editor = ReviewPreferences.INSTANCE.prefs.edit();
        editor.putBoolean(ReviewPreferences.KEY_DISMISSED, true);
        editor.apply();
        Timber.d("setCompleted: %s", Boolean.TRUE);
    }

    /** The prompt shows again at the next stage, which needs three more launches. */
    public final void onNextStage() {
        SharedPreferences prefs = ReviewPreferences.INSTANCE.prefs;
        // A missing stage counts as 1, so the first call stores 2 and the next stores 3.
        int nextStage = prefs.getInt(ReviewPreferences.KEY_PROMPT_LEVEL, 1) + 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(ReviewPreferences.KEY_PROMPT_LEVEL, nextStage);
        editor.apply();
        Timber.d("updateStage: %d", nextStage);
    }
}
