// Stand-in for com.afollestad.materialdialogs.internal.MDAdapter of material-dialogs 0.9.6.0: a list
// adapter that gets to know the dialog it is shown in.
package com.afollestad.materialdialogs.internal;

import com.afollestad.materialdialogs.MaterialDialog;

public interface MDAdapter {
    void setDialog(MaterialDialog dialog);
}
