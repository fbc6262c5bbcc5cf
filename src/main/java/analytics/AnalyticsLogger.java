package analytics;

import timber.log.Timber;

/**
 * The app's analytics events and user properties, written to the log.
 */
public final class AnalyticsLogger {
    public static final AnalyticsLogger INSTANCE = new AnalyticsLogger();

    public void logEvent(String category, String action) {
        Timber.d("event %s %s", category, action);
    }

    public void logEventWithValue(String category, String action, String value) {
        Timber.d("event %s %s %s", category, action, value);
    }

    public void setUserProperty(String name, String value) {
        Timber.d("user property %s=%s", name, value);
    }
}
