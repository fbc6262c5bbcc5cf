/*
 * Static holder of a Context, null until init runs.
 */
package startup;

import android.content.Context;

/** Keeps the application context from the first step of the start. */
public final class ContextInitializer {
    public static Context context;

    private ContextInitializer() {
    }

    public static void init(Context context) {
        // Keeping the application context instead of the one passed avoids holding an Activity
        // beyond its life.
        ContextInitializer.context = context.getApplicationContext();
    }
}
