/*
 * A Callable whose call() picks its work by kind, casting target to the type that branch needs.
 * Kind 0 wraps a JavaScript reply boundary proxy in a JsReplyProxyPeer, which
 * ObjectHolder.onPostMessage supplies when asking the proxy for its peer. Kinds 1 and 2 run cache
 * maintenance under the cache's monitor. Kind 3 wraps a measurement snapshot's payload, and any
 * other kind, including 4 from the binder constructor, prepares the measurement runtime and then
 * throws.
 */
package webview.compat;

import com.google.android.gms.internal.measurement.zzt;
import com.socdm.d.adgeneration.video.cache.DiskLruCache;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

import measurement.MeasurementBinder;
import measurement.MeasurementRequest;
import measurement.MeasurementRuntime;
import measurement.MeasurementSnapshot;
import measurement.MeasurementWorker;

import diskcache.JournalCache;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

public final class BoundaryCallable implements Callable {
    public final Object target;
    /**
     * Chooses the branch in call(); target must be of the type that branch casts to, or call()
     * fails with ClassCastException.
     */
    public final int kind; // selector

    public BoundaryCallable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Sets kind 4, which call() handles in its default branch; only the binder is kept as target.
     */
    public BoundaryCallable(MeasurementBinder binder, MeasurementRequest request, String value) { this.kind=4; this.target=binder; }

    // Trims the cache to its size limit and rebuilds the journal once enough redundant operations piled up.
    private final Object trimCache() throws IOException {
        DiskLruCache cache = (DiskLruCache) this.target;
        synchronized (cache) {
            if (DiskLruCache.i(cache) != null) {
                while (DiskLruCache.g(cache) > DiskLruCache.b(cache)) {
                    // Each pass removes the key at the head of j's entry iteration, and the loop
                    // ends only once g no longer exceeds b.
                    cache.remove((String) ((Map.Entry) DiskLruCache.j(cache).entrySet().iterator().next()).getKey());
                }

                int redundantOps = DiskLruCache.n(cache);
                // n must reach both 2000 and the size of j: 2500 against a size of 1800 runs v
                // then t, while 2500 against 3000 does nothing.
                if (redundantOps >= 2000 && redundantOps >= DiskLruCache.j(cache).size()) {
                    DiskLruCache.v(cache);
                    DiskLruCache.t(cache);
                }
            }
        }
        return null;
    }

    @Override
    public Object call() throws IOException {
        switch (this.kind) {

            case 0: {
                JsReplyProxyBoundaryInterface reply = (JsReplyProxyBoundaryInterface) this.target;
                JsReplyProxyPeer peer = new JsReplyProxyPeer();
                peer.peer = reply;
                return peer;
            }

            case 1: {
                JournalCache cache = (JournalCache) this.target;
                synchronized (cache) {
                    // Nothing is done when journalWriter is null; otherwise trimming comes before
                    // the rebuild check.
                    if (cache.journalWriter != null) {
                        cache.trimToSize();
                        if (cache.journalRebuildRequired()) {
                            cache.rebuildJournal();
                            // Resetting the counter after a rebuild makes the next
                            // journalRebuildRequired check count from zero again.
                            cache.redundantOpCount = 0;
                        }
                    }
                }
                return null;
            }

            case 2:
                return trimCache();

            case 3: {
                MeasurementSnapshot snapshot = (MeasurementSnapshot) this.target;
                // The result is a new zzt built from the snapshot's payload.
                return new zzt(snapshot.payload);
            }

            default: {
                MeasurementBinder binder = (MeasurementBinder) this.target;
                // The runtime is readied and the worker is checked as initialized and on its own
                // thread before the throw, so those checks raise their own failures first; when
                // they pass, this branch still always throws and never returns a value.
                binder.runtime.ensureReady();
                MeasurementWorker worker = binder.runtime.worker;
                MeasurementRuntime.checkInitialized(worker);
                worker.checkOnWorkerThread();
                throw new IllegalStateException("Unexpected call on client side");
            }
        }
    }
}
