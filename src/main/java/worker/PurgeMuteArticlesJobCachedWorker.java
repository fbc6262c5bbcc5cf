/*
 * Fetches the reset command from the Application's component and hands it to ActionRunner with a
 * null argument. It returns before the work is done.
 */
package worker;

import android.content.Context;

import app.data.command.ResetMuteArticles;

import net.pelbera.bulknavi.BulkNaviApplication;

import usecase.ActionRunner;

/** Forgets every muted article in the background; the result comes back on the event bus. */
public final class PurgeMuteArticlesJobCachedWorker {
    private PurgeMuteArticlesJobCachedWorker() {
    }

    public static void sendCommand(Context context) {
        // The context's application must be BulkNaviApplication, and the provider must yield a
        // ResetMuteArticles, or these casts fail.
        ResetMuteArticles command = (ResetMuteArticles) ((BulkNaviApplication) context.getApplicationContext())
                .appComponent.clearMutedArticlesProvider.get();
        ActionRunner.run(command, null);
    }
}
