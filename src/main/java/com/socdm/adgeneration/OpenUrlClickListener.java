/*
 * Handles a dialog button press by recording a click on the owning ad's session, then opening url
 * in another activity through an ACTION_VIEW intent.
 */
package com.socdm.adgeneration;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import webview.AdWebViewClient;

public final class OpenUrlClickListener implements DialogInterface.OnClickListener {

    public final AdWebViewClient client;
    public final String url;

    public OpenUrlClickListener(AdWebViewClient client, WebView view, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The client's owner must be an ADG, or this cast throws ClassCastException.
        ADG adg = (ADG) this.client.owner;

        AdSession session = ADG.getSession(adg);
        // The click is recorded before the activity starts, so it counts even when nothing can
        // open the URL.
        session.notifyClicked();
        String url = this.url;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            ADG.getContext(adg).startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ADG.getADGLogger(adg)
                    .getLogger()
                    .error("Failed to start activity.", e);
        }
    }
}
