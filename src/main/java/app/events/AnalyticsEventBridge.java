/*
 * Passes analytics events to the measurement service's client after filtering, and keeps at most
 * one handler per origin. logEvent drops events whose origin is blocked or that the filter
 * rejects. registerListener builds a handler for only two origins and stores it in the concurrent
 * map, keyed by origin.
 */
package app.events;

import inapp.InAppMessageHandler;

import registration.RegistrationResult;

import android.os.Bundle;

import androidx.fragment.app.v_2;

import checks.Preconditions;

import filters.EventFilter;

import java.util.concurrent.ConcurrentHashMap;

import measurement.MeasurementService;

import webview.compat.ObjectHolder;

public final class AnalyticsEventBridge implements EventBridge {
    public static volatile AnalyticsEventBridge instance;
    public final MeasurementService measurement;
    public final ConcurrentHashMap listeners;

    public AnalyticsEventBridge(MeasurementService measurement) {
        Preconditions.checkNotNull(measurement);
        this.measurement = measurement;
        this.listeners = new ConcurrentHashMap();
    }

    /**
     * All three checks must pass before anything is forwarded. In the clx/_ae case the bundle is
     * changed in place, so the caller's bundle holds the extra _r entry afterwards.
     */
    public final void logEvent(String origin, String name, Bundle bundle) {
        if (!EventFilter.blockedOrigins.contains(origin)
            && EventFilter.isValidEvent(name, bundle)
            && EventFilter.isAllowed(origin, name, bundle)
        ) {
            if ("clx".equals(origin) && "_ae".equals(name)) {
                bundle.putLong("_r", 1L);
            }
            this.measurement.client.zzi(origin, name, bundle);
        }
    }

    public final RegistrationResult registerListener(String origin, v_2 listener) {
        if (!EventFilter.blockedOrigins.contains(origin) && !origin.isEmpty()) {
            ConcurrentHashMap listeners = this.listeners;
            // ConcurrentHashMap holds no null values, so this is true only when the origin has no
            // entry. An origin that is already registered yields null instead of a second handler.
            if (!listeners.containsKey(origin) || listeners.get(origin) == null) {
                Object created = null;
                boolean isFiam = "fiam".equals(origin);
                MeasurementService measurement = this.measurement;
                if (isFiam) {
                    created = new InAppMessageHandler(measurement, listener);
                } else if ("clx".equals(origin)) {
                    created = new ObjectHolder(measurement, listener);
                }
                // Origins other than fiam and clx create nothing and fall through to the null
                // return. So null means the origin is blocked, empty, already registered or
                // unsupported.
                if (created != null) {
                    listeners.put(origin, created);
                    return new RegistrationResult(11);
                }
            }
        }
        return null;
    }
}
