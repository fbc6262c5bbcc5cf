/*
 * Wraps Firebase Analytics behind one shared instance, turning category, action and label calls
 * into named events with a parameter bundle.
 */
package analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the app's analytics events to Firebase Analytics: the category is the event name, the
 * action and the optional label are its parameters. The instance is created at start.
 */
public final class AnalyticsLogger {
    public static final AnalyticsLogger instance = new AnalyticsLogger();
    /**
     * Must be set before the first log call, because the methods use it without a check.
     */
    public FirebaseAnalytics analytics;

    public void logEvent(String category, String action, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        // A null label leaves the key out rather than storing a null value.
        if (label != null) {
            bundle.putString("label", label);
        }
        analytics.logEvent(category, bundle);
    }

    public void logEvent(String category, String action) {
        logEvent(category, action, null);
    }

    public void setUserProperty(String name, String value) {
        analytics.setUserProperty(name, value);
    }
}
