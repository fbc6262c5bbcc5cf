/*
 * Builds the MaterialDialog for one step of the review flow and keeps the activity and callback
 * that its button handlers are given with it. The constructor picks the step. Each handler
 * receives this object and 0 for the positive button or 1 for the negative. The dialog is only
 * built here; the creator shows dialog.
 */
package prompt;

import action.ActionCallback;

import androidx.appcompat.app.AppCompatActivity;

import channels.RatingPromptHandler;
import channels.FeedbackPromptHandler;

import com.afollestad.materialdialogs.MaterialDialog;

import net.pelbera.bulknavi.R;

/**
 * The second question of the review flow: with the extra byte, "rate the app?" (positive opens the
 * store page); without it, "send feedback?" (positive opens the feedback mail). Either button then
 * reaches the callback.
 */
public final class PromptDialog {
    public final AppCompatActivity activity;
    public final ActionCallback callback;
    public final MaterialDialog dialog;

    /**
     * The value of rating is never read; passing it only selects this constructor.
     */
    public PromptDialog(AppCompatActivity activity, ActionCallback callback, byte rating) {
        this.activity = activity;
        this.callback = callback;
        // Both handlers get this instance, which already holds activity and callback when they are
        // built.
        this.dialog = new MaterialDialog.Builder(activity)
                .content(R.string.review_rating_message)
                .positiveText(R.string.review_rating_positive)
                .negativeText(R.string.review_later)
                .onPositive(new RatingPromptHandler(this, 0))
                .onNegative(new RatingPromptHandler(this, 1))
                .build();
    }

    /**
     * This constructor shares the negative "later" text with the rating step; only the content,
     * the positive button and the handler class differ.
     */
    public PromptDialog(AppCompatActivity activity, ActionCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.dialog = new MaterialDialog.Builder(activity)
                .content(R.string.review_feedback_message)
                .positiveText(R.string.review_feedback_positive)
                .negativeText(R.string.review_later)
                .onPositive(new FeedbackPromptHandler(this, 0))
                .onNegative(new FeedbackPromptHandler(this, 1))
                .build();
    }
}
