// Stand-in for com.afollestad.materialdialogs.DialogAction of material-dialogs 0.9.6.0 (the served
// AAR needs the pre-AndroidX support library, whose resources clash with androidx appcompat).
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    /**
     * The library's DialogAction also has NEUTRAL; here there are only these two.
     */
    NEGATIVE
}
