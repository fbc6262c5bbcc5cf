/*
 * Bundles many small adapters into one class: a single value field holds the adapted object, and
 * kind, set by the constructor that built it, tells which role it plays. Each interface method
 * casts value to the type its role needs, so only the methods that match the building constructor
 * work; others fail with ClassCastException. Roles include turning WebView boundary messages into
 * compat messages, querying a content provider for fonts, wrapping ContentInfo, turning analytics
 * events into crash breadcrumbs, delivering activity results to fragments and wiring the transport
 * runtime. One role keeps a versioned store state in an AtomicRef updated by compare-and-set, and
 * another keeps a queue of ChainEntry callbacks that handleResult consumes.
 */
package webview.compat;

import wiring.QuadProviderFactory;

import components.ComponentFactory;

import sessions.ContextScopedFactory;
import sessions.SchedulerFactory;
import sessions.SessionsRegistry;

import viewcompat.ContentInfoSource;
import viewcompat.InsetsListener;
import viewcompat.InsetsSnapshot;

import datastate.DataState;
import datastate.FailedState;
import datastate.FinalState;
import datastate.StoreState;
import datastate.UninitializedState;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.D_2;
import androidx.fragment.app.G_2;
import androidx.fragment.app.v_2;

import timing.EventReceiver;
import timing.SelectorFactory;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import crashlytics.BreadcrumbHandler;
import crashlytics.BreadcrumbTask;
import crashlytics.CrashController;
import crashlytics.CrashCore;
import crashlytics.CrashHandler;

import java.lang.reflect.InvocationHandler;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.NoWhenBranchMatchedException;

import net.pelbera.bulknavi.BulkNaviApplication;
import net.pelbera.bulknavi.domain.entity.DaoSession;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;
import org.json.JSONException;
import org.json.JSONObject;

import fontprovider.QueryWrapper;
import providers.InstanceHolder;
import providers.ValueSource;
import lazy.Getter;
import scoping.ScopedProvider;
import scoping.Singletons;
import results.ResultSource;
import common.FileNames;
import common.ResultCallback;
import common.ResultData;
import deferred.ValueGetter;
import analytics.EventLogger;
import events.TransportEvent;
import dispatch.EventDispatcher;
import listeners.ListenerBackend;
import optional.Optional;
import optional.OptionalPair;
import firebase.AppHandle;
import callbacks.Holder;
import callbacks.RefreshCallback;
import registration.RegistrationResult;
import chain.ChainEntry;
import chain.ChainHandler;
import transport.ExecutorModule;
import transport.RuntimeComponent;
import supply.Source;
import upload.UploaderFactory;
import jobs.JobHolder;
import runnables.ResultTask;
import atomics.AtomicRef;
import markers.Markers;
import settings.AppSettings;
import background.BackgroundHandler;
import lifecycle.BackgroundListener;
import pool.IdlePool;
import concurrent.Runners;
import imagecache.CacheUtil;
import imagecache.MemoryCache;
import textview.TextViewHelper;
import threads.NamedThreadFactory;
import panels.InsetPanel;
import kotlinutil.NullChecks;
import app.eventbus.MultiTypeHolder;
import handlers.InAppMessageHandler;
import boundary.BoundaryProxies;
import webmessage.Message;
import webmessage.MessageListener;

public final class ObjectHolder implements WebMessageListenerBoundaryInterface, InsetsListener, QueryWrapper, ValueSource, Getter, ScopedProvider, ContentInfoSource, ResultSource, ResultCallback, EventReceiver, ValueGetter, EventLogger, SuccessContinuation {
    /**
     * The object being adapted; its type depends on kind, and registerReceiver replaces it after
     * construction.
     */
    public Object value;
    /**
     * Selects the branch taken by get() and toString(); other methods depend on it only through
     * the type value was given.
     */
    public final int kind; // selector

    /**
     * Leaves value null until something assigns it, such as registerReceiver.
     */
    public ObjectHolder(int kind, boolean flag) {
        this.kind = kind;
    }

    public ObjectHolder(int kind) {
        this.kind = kind;
        // Kind 23 gets a concurrent map and kind 24 an IdlePool on Runners.DEFAULT; any other kind
        // starts as an AtomicRef holding UninitializedState, the shape getState and updateState
        // expect.
        switch (kind) {
            case 23:
                value = new ConcurrentHashMap<>();
                return;
            case 24:
                NullChecks.checkParameter(TimeUnit.MINUTES, "timeUnit");
                IdlePool pool = new IdlePool(Runners.DEFAULT);
                value = pool;
                return;
            default:
                value = new AtomicRef(UninitializedState.INSTANCE);
                return;
        }
    }

    /**
     * Stores the given object as is, as CompatConverterHolder does with kind 3 and createComponent
     * with kind 11.
     */
    public ObjectHolder(Object initialValue, int kind) {
        this.kind = kind;
        this.value = initialValue;
    }

    public ObjectHolder(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            default:
                StringBuilder sharedBuilder = CacheUtil.BUILDER;
                ActivityManager am = (ActivityManager)context.getSystemService("activity");
                // 0x100000: the application requested a large heap
                int memoryClass = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0 ? am.getLargeMemoryClass() : am.getMemoryClass();
                // one seventh of the memory class, in bytes
                int cacheSize = (int)(1048576L * (long)memoryClass / (long)7);
                // With a memory class of 256 this gives 256 × 1,048,576 / 7 = 38,347,922 bytes;
                // the long arithmetic keeps the product from overflowing int before the division.
                value = new MemoryCache(cacheSize, 0);
                return;
            // Only kind 14 wraps the context in an Optional; every other kind builds the memory
            // cache above.
            case 14:
                value = new Optional(context);
        }
    }

    public ObjectHolder(BackgroundHandler handler, v_2 parent) {
        kind = 17;
        // The parent is stored before the listener is built around this holder and handed to the
        // client.
        value = parent;
        BackgroundListener appBackgroundListener = new BackgroundListener(this, 1);
        handler.client.zzf(appBackgroundListener);
    }

    public ObjectHolder(com.socdm.d.adgeneration.o_2 source) {
        this.kind = 15;
        this.value = new ArrayList();
        ChainEntry transaction = new ChainEntry();
        // Seeds the kind 15 callback queue with one entry; addCallback appends after it and
        // handleResult takes entries from the front.
        transaction.handler = new JobHolder(source, 8);
        ((ArrayList)this.value).add(transaction);
    }

    // case 29
    public ObjectHolder(NamedThreadFactory threadFactory) {
        this.kind = 29;
        // Cached-pool shape: no core threads, no practical maximum, idle threads end after 60
        // seconds, and the SynchronousQueue hands each task straight to a thread, starting a new
        // one when none is idle.
        this.value = new ThreadPoolExecutor(
                0, 
                Integer.MAX_VALUE,        
                60L,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                threadFactory
        );
    }

    public ObjectHolder(Context context, Uri uri) {
        this.kind = 7;
        // The client is null when no provider serves the URI, which is why query and close check
        // for null.
        this.value = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    // case 26
    public ObjectHolder(TextView textView) {
        this.kind = 26;
        this.value = new TextViewHelper(textView);
    }

    public ObjectHolder(CrashHandler handler, String b) {
        this.kind = 28;
        // Kind 28 keeps only the handler; then() later reads its controller.
        this.value = handler;
    }

    // case 12
    public ObjectHolder(ContentInfo contentInfo) {
        this.kind = 12;
        // getClass() throws NullPointerException on a null argument before anything is stored.
        contentInfo.getClass();
        this.value = contentInfo;
    }

    @Override
    public void dispatch(TransportEvent event) {
        ((EventDispatcher) value).dispatch(event);
    }

    @Override
    public ClipData getClip2() {
        return ((ContentInfo) value).getClip();
    }

    @Override
    public void registerReceiver(BreadcrumbHandler handler) {
        // Replaces whatever value held, so later logEvent calls forward breadcrumbs to this
        // handler.
        this.value = handler;
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    @Override
    public void close() {
        ContentProviderClient client = (ContentProviderClient) this.value;
        if (client != null) {
            // Releases the client; a holder whose provider was never found has nothing to release.
            client.release();
        }
    }

    @Override
    public void deliverActivityResult(Object resultData) {
        ResultData result = (ResultData) resultData;
        G_2 manager = (G_2) this.value;
        // Each call consumes one entry through pollFirst before the fragment lookup, so the entry
        // is used up even when no fragment is found.
        D_2 request = (D_2) manager.D.pollFirst();
        if (request == null) {
            Log.w("FragmentManager", "No Activities were started for result for " + this);
            return;
        }

        String who = request.a;
        int requestCode = request.b;
        androidx.fragment.app.p_2 fragment = manager.c.m(who);
        if (fragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
            return;
        }
        // Passes the entry's b together with the result code and data to the fragment's A.
        fragment.A(requestCode, result.resultCode, result.data);
    }

    @Override
    public void forwardListener(ListenerBackend listenerBackend) {
        ((ResultSource) this.value).forwardListener(listenerBackend);
    }

    @Override
    public Optional resolveResult() {
        ResultSource future = (ResultSource) this.value;
        // Returns an empty Optional until the source reports done, so the delegate's resolveResult
        // is reached only once it has completed.
        if (!future.isDone()) { return Optional.empty(); }
        return future.resolveResult();
    }

    @Override
    public InsetsSnapshot onApplyWindowInsets(View v, InsetsSnapshot insets) {
        InsetPanel panel = (InsetPanel) this.value;
        // Only the left, top and right insets are copied; the insets are then returned unchanged.
        panel.leftInset = insets.leftInset();
        panel.topInset = insets.topInset();
        panel.rightInset = insets.rightInset();
        panel.applyInsets();
        return insets;
    }

    @Override
    public Object get() {
        // Kind 8 looks up the sessions registry entry for a Firebase app, kind 10 returns the
        // application's DaoSession, and every other kind, including 11 from createComponent,
        // builds a ComponentFactory from the held context.
        switch (this.kind) {
            case 8: {
                InstanceHolder holder = (InstanceHolder) this.value;
                AppHandle app = (AppHandle) holder.instance;
                NullChecks.checkParameter(app, "firebaseApp");
                SessionsRegistry registry = SessionsRegistry.INSTANCE;
                return SessionsRegistry.forApp(app);
            }
            case 10: {
                Holder appHolder = (Holder) this.value;
                BulkNaviApplication app = (BulkNaviApplication) appHolder.content;
                DaoSession daoSession = app.daoSession;
                // A missing DaoSession raises NullPointerException instead of returning null.
                if (daoSession == null) {
                    throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
                }
                return daoSession;
            }
            default: {
                InstanceHolder contextHolder = (InstanceHolder) this.value;
                Context appContext = (Context) contextHolder.instance;
                SelectorFactory adInfoFetcher = new SelectorFactory(10);
                RegistrationResult mediaTypesDetector = new RegistrationResult(10);
                return new ComponentFactory(appContext, adInfoFetcher, mediaTypesDetector, 7);
            }
        }
    }

    @Override
    public String[] getSupportedFeatures() {
        // Advertises this single feature to the boundary side, which then delivers messages
        // through onPostMessage.
        return new String[]{"WEB_MESSAGE_LISTENER"};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String[] selectionArgs) {
        ContentProviderClient client = (ContentProviderClient) this.value;
        if (client == null) {
            return null;
        }
        Cursor cursor;
        try {
            // The selection binds the first selection argument to its single placeholder; a
            // RemoteException is logged and turned into a null cursor, so callers must handle null
            // for this case as well as for a missing client.
            cursor = client.query(uri, projection, "query = ?", selectionArgs, null, null);
        } catch (RemoteException remoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", remoteException);
            cursor = null;
        }
        return cursor;
    }

    @Override
    public int getFlags2() {
        ContentInfo contentInfo = (ContentInfo) this.value;
        return contentInfo.getFlags();
    }

    @Override
    public ContentInfo getContentInfo() {
        ContentInfo contentInfo = (ContentInfo) this.value;
        return contentInfo;
    }

    @Override
    public int getSource2() {
        ContentInfo contentInfo = (ContentInfo) this.value;
        return contentInfo.getSource();
    }

    @Override
    public boolean isDone() { return ((ResultSource) this.value).isDone(); }

    @Override
    public void logEvent(String type, Bundle params) {
        BreadcrumbHandler handler = (BreadcrumbHandler) this.value;
        // Events are dropped silently while no handler has been registered.
        if (handler != null) {
            try {
                // The breadcrumb is the JSON text prefixed with "$A$:", and delta is the elapsed
                // milliseconds since the core's startTime.
                String breadcrumb = "$A$:" + toEventJson(type, params);
                CrashCore crashlyticsCore = handler.core;
                long delta = System.currentTimeMillis() - crashlyticsCore.startTime;
                BreadcrumbTask backendTask = new BreadcrumbTask(crashlyticsCore, delta, breadcrumb, 0);
                // The breadcrumb is written by the core's common worker, not on the calling
                // thread.
                crashlyticsCore.workers.common.submit(backendTask);
            } catch (JSONException e) {
                // JSONObject.put rejects values such as NaN or infinite doubles, which ends here.
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
            }
            return;
        }
    }

    // Serializes an event as a JSON object holding its name and its parameters.
    public static String toEventJson(String name, Bundle bundle) throws JSONException {
        // For name "purchase" and a bundle holding value=3 the result is
        // {"name":"purchase","parameters":{"value":3}}; an empty bundle yields an empty parameters
        // object.
        JSONObject root = new JSONObject();
        JSONObject parameters = new JSONObject();
        for (String key : bundle.keySet()) {
            parameters.put(key, bundle.get(key));
        }
        root.put("name", name);
        root.put("parameters", parameters);
        return root.toString();
    }

    public ChainEntry pollFirst() {
        ArrayList callbackQueue = (ArrayList) this.value;
        if (callbackQueue.isEmpty()) {
            return null;
        }
        ((ChainEntry) callbackQueue.remove(0)).getClass();
        return this.pollFirst();
    }

    /**
     * Requires value to be a non-null Context, otherwise it throws IllegalStateException.
     */
    public RuntimeComponent createComponent() {
        Context context = (Context) this.value;
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        RuntimeComponent component = new RuntimeComponent();

        // Fields are filled in dependency order, because each later factory is given fields set
        // before it, so moving a line above its inputs would hand it null.
        component.executor = Singletons.of(ExecutorModule.INSTANCE);

        component.applicationContext = new InstanceHolder(context, 1);
        // A kind 11 holder around the context holder; its get() takes the default branch and
        // builds a ComponentFactory.
        ObjectHolder contextRef = new ObjectHolder(component.applicationContext, 11);
        component.backendRegistry = Singletons.of(new InAppMessageHandler(16, component.applicationContext, contextRef));
        component.schemaManager = new MultiTypeHolder(component.applicationContext, 12);
        Source apiKeyProvider = Singletons.of(new ContextScopedFactory(component.applicationContext, 1));
        // The event store is built from the schema manager and is then reused for several slots of
        // the network executor, scheduler, uploader and final factory.
        component.eventStore = Singletons.of(new InAppMessageHandler(21, component.schemaManager, apiKeyProvider));
        SelectorFactory sapiClient = new SelectorFactory(8);
        ComponentFactory networkExecutor = new ComponentFactory(component.applicationContext, component.eventStore, sapiClient, 12);
        Source fbSingleton = component.eventStore;

        // The transport runtime is assembled last, from the scheduler, uploader and
        // QuadProviderFactory, all sharing the executor and event store.
        component.transportRuntime = Singletons.of(
                new ComponentFactory(
                        new SchedulerFactory(component.executor, component.backendRegistry, networkExecutor, fbSingleton, component.eventStore),
                        new UploaderFactory(component.applicationContext, component.backendRegistry, component.eventStore, networkExecutor, component.executor,
                                component.eventStore, component.eventStore),
                        new QuadProviderFactory(component.executor, component.eventStore, networkExecutor, component.eventStore, 9), 6));
        return component;
    }

    @Override
    public String toString() {
        // Kind 1 puts its string between '<' and '>' through FileNames.enclose, kind 12 wraps the
        // ContentInfo text as ContentInfoCompat{...}, and kind 23 prints the map.
        switch (this.kind) {
            case 1:
                return FileNames.enclose(new StringBuilder("<"), (String) this.value, '>');
            case 12:
                return "ContentInfoCompat{" + (ContentInfo) this.value + "}";
            case 23:
                return ((ConcurrentHashMap) value).toString();
            default:
                return super.toString();
        }
    }

    @Override
    public void onPostMessage(WebView view, InvocationHandler messageHandler, Uri sourceOrigin, boolean isMainFrame, InvocationHandler jsReplyProxy) {
        // Boundary objects arrive as InvocationHandlers and must be cast to typed interfaces
        // before their methods can be called.
        WebMessageBoundaryInterface messageBoundary = (WebMessageBoundaryInterface) BoundaryProxies.castTo(WebMessageBoundaryInterface.class, messageHandler);
        String data = messageBoundary.getData();
        InvocationHandler[] ports = messageBoundary.getPorts();
        Holder[] origPorts = new Holder[ports.length];
        for (int i = 0; i < ports.length; i++) {
            InvocationHandler portHandler = ports[i];
            // Each port is wrapped in a kind 2 Holder around its typed boundary interface.
            Holder wrapped = new Holder(2);
            WebMessagePortBoundaryInterface portBoundary = (WebMessagePortBoundaryInterface) BoundaryProxies.castTo(WebMessagePortBoundaryInterface.class, portHandler);
            wrapped.content = portBoundary;
            origPorts[i] = wrapped;
        }
        // Wrap the message data
        Message compatMessage = new Message();
        compatMessage.data = data;
        JsReplyProxyBoundaryInterface jsReplyProxyBoundaryInterface =
                (JsReplyProxyBoundaryInterface) BoundaryProxies.castTo(JsReplyProxyBoundaryInterface.class, jsReplyProxy);
        BoundaryCallable getOrCreatePeerCallable = new BoundaryCallable(jsReplyProxyBoundaryInterface, 0);
        // The reply proxy is asked for its peer, with a kind 0 BoundaryCallable supplied to build
        // a JsReplyProxyPeer around it when one is needed.
        JsReplyProxyPeer jsReplyProxyCompat = (JsReplyProxyPeer) jsReplyProxyBoundaryInterface.getOrCreatePeer(getOrCreatePeerCallable);
        MessageListener handler = (MessageListener) this.value;
        // value must be the MessageListener that receives the compat message, origin, frame flag
        // and reply proxy.
        handler.onPostMessage(view, compatMessage, sourceOrigin, isMainFrame, jsReplyProxyCompat);
    }

    public void handleResult(JobHolder job, OptionalPair params) {
        // An empty right side means no error: the next queued entry, when present, gets a
        // RefreshCallback bound to this holder and the job, and the method returns, so queued
        // handlers run one after another.
        if (params.right.isEmpty()) {
            ChainEntry callback = null;
            ArrayList callbackQueue = (ArrayList) this.value;
            if (!callbackQueue.isEmpty()) {
                callback = (ChainEntry) callbackQueue.remove(0);
                callback.getClass();
            }
            if (callback != null) {
                RefreshCallback refreshCallback = new RefreshCallback(10, this, job);
                callback.handler.handle(refreshCallback);
                return;
            }
        } else {
            ChainEntry callback = this.pollFirst();
            if (callback != null) {
                Throwable error = (Throwable) params.right.value;
                Objects.requireNonNull(error);
                throw null;
            }
        }

        // Reached when no entry was queued: the job's callback receives the error wrapped as a
        // right value when there is one; otherwise the ResultTask runs.
        RefreshCallback refreshCallback = (RefreshCallback) job.callback;
        Optional opt = params.right;
        ResultTask task = new ResultTask(20, params, refreshCallback);
        Object error = opt.value;
        if (error != null) {
            Throwable throwable = (Throwable) error;
            refreshCallback.onResult(OptionalPair.ofRight(throwable));
            return;
        }
        task.run();
    }

    public StoreState getState() {
        AtomicRef stateRef = (AtomicRef) this.value;
        stateRef.getClass();
        // The raw slot is read through the field updater; the Markers.NULL sentinel stands for a
        // stored null.
        Object current = AtomicRef.VALUE_UPDATER.get(stateRef);
        return (StoreState) (current == Markers.NULL ? null : current);
    }

    public void addCallback(ChainHandler handler) {
        ChainEntry transaction = new ChainEntry();
        // Appends to the end of the queue, so handlers are taken in the order they were added.
        transaction.handler = handler;
        ((ArrayList) this.value).add(transaction);
    }

    public void updateState(StoreState newState) {
        // Failed or uninitialized states are always replaced; a DataState is replaced only by a
        // strictly higher version, so current version 3 gives way to 5 but keeps its place against
        // 3; a FinalState is kept; any other state throws NoWhenBranchMatchedException.
        NullChecks.checkParameter(newState, "newState");
        AtomicRef valueRef = (AtomicRef) this.value;
        Object oldValue;
        Object replacementValue;
        // Retries until compareAndSet succeeds, rereading the state whenever another thread
        // changed it between the read and the swap.
        do {
            valueRef.getClass();
            oldValue = AtomicRef.VALUE_UPDATER.get(valueRef);
            replacementValue = Markers.NULL;
            if (oldValue == replacementValue) {
                oldValue = null;
            }
            StoreState selectedState = (StoreState) oldValue;

            if (selectedState instanceof FailedState || NullChecks.areEqual(selectedState, UninitializedState.INSTANCE)) {
                selectedState = newState;
            } else if (selectedState instanceof DataState) {
                // the state with the higher version wins
                if (newState.version > selectedState.version) {
                    selectedState = newState;
                }
            } else if (!(selectedState instanceof FinalState)) {
                throw new NoWhenBranchMatchedException();
            }

            if (oldValue == null) {
                // compareAndSet compares against the raw stored value, so a null read is turned
                // back into the sentinel before the swap.
                oldValue = replacementValue;
            }
            if (selectedState != null) {
                replacementValue = selectedState;
            }
        } while (!valueRef.compareAndSet(oldValue, replacementValue));
    }

    @Override
    public Task then(Object value) {
        AppSettings settings = (AppSettings) value;
        // value must be the CrashHandler stored by the kind 28 constructor.
        CrashController controller = ((CrashHandler) this.value).controller;

        // Null settings end with an already completed task holding null, and nothing is sent.
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null);
            return Tasks.forResult(null);
        }
        Task pendingTask = CrashController.submitPending(controller);

        // The returned task completes once both the pending submission and the report send on the
        // controller's worker executor have completed.
        return Tasks.whenAll(pendingTask, controller.reports.send(null, controller.worker.executor));
    }
}
