/*
 * A MaterialDialog whose content and buttons all come from the builder passed in.
 */
package widget;

import com.afollestad.materialdialogs.MaterialDialog;

/** The dialog that opens the review flow. */
public final class ReviewDialog extends MaterialDialog {
    public ReviewDialog(MaterialDialog.Builder builder) {
        super(builder);
    }
}
