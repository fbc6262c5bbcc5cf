/*
 * Adapter implementing many unrelated callback and factory interfaces in one class: kind records
 * which role an instance plays, and target holds the wrapped object, which each method casts to
 * the type it expects. Content-info building, WebView provider calls, permission results, toolbar
 * menu events, window insets, flow collection, beacon logging, dependency providing, crash
 * handling, measurement sessions, task completion and consent tracking all go through this one
 * shape. The session methods cooperate through a persisted startNewSession flag:
 * checkForegroundSession and updateSession set it, and startSession clears it. A method used on an
 * instance whose target has another type fails at its cast.
 */
package app.eventbus;

import compat.ContentUriInfo;

import settings.SettingsSource;

import data.DependentService;
import data.MappingCollector;
import data.ServiceDependency;

import viewcompat.InsetsImpl;
import viewcompat.ViewSupport;
import viewcompat.WindowInsetsState;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.D_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Q_2;
import androidx.fragment.app.v_2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.socdm.d.adgeneration.utils.AsyncTaskListener;
import com.socdm.d.adgeneration.utils.LogUtils;

import coroutines.SuspendState;

import kt.UnitValue;

import pipeline.PipelineBase;

import appbar.ToolbarBar;

import crash.CrashController;
import crash.TaskAwaiter;
import crash.UncaughtExceptionTask;

import java.net.URL;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;

import measurement.ConsentManager;
import measurement.ConsentSource;
import measurement.ConsentType;
import measurement.EventLogger;
import measurement.MeasurementLog;
import measurement.MeasurementRuntime;
import measurement.PersistedState;
import measurement.SessionController;

import net.pelbera.bulknavi.BulkNaviApplication;

import optional.Optional;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

import webview.compat.ObjectHolder;
import webview.compat.WebViewProviderFactory;

public final class MultiTypeHolder implements viewcompat.ContentBuilder, WebViewProviderFactory, OnCompleteListener, inject.BindingFactory, provide.InstanceProvider, viewcompat.InsetsListener, callback.LoadingCallback, flow.DataFlow, binding.ComponentFactory, result.ResultCallback, cancel.CancelListener, load.LoadStateListener, AsyncTaskListener, menu.MenuCallback {
   /**
    * Role selector: get and toString switch on it, and the constructors fix it, e.g. 25 for a
    * consent map and 9 for a content-info builder.
    */
   public final int kind;
   /**
    * Wrapped object; its type depends on the constructor used.
    */
   public Object target;

   public MultiTypeHolder(int kind, boolean flag) {
      this.kind = kind;
   }

   @Override
   public final void setLinkUri(Uri uri) {
      // Forwards to the platform ContentInfo builder held in target; setContentSource and
      // setExtras fill the same builder, and build finishes it.
      platform.ContentInfoApi31.setLinkUri((ContentInfo.Builder)this.target, uri);
   }

   @Override
   public final void onLoadFailed(int code) {
      ((progress.LoadCallback)this.target).onLoadFailed(code);
   }

   @Override
   public final viewcompat.ContentPayload build() {
      // Wraps the built platform ContentInfo so callers receive the compat payload type.
      return new viewcompat.ContentPayload(new ObjectHolder(((ContentInfo.Builder)this.target).build()));
   }

   @Override
   public final void onLoadFinished() {
      ((progress.LoadCallback)this.target).onLoadFinished();
   }

   @Override
   public final WebViewProviderBoundaryInterface createWebView(WebView webView) {
      // The boundary factory returns an untyped object, which a proxy helper turns into the typed
      // boundary interface.
      return (WebViewProviderBoundaryInterface)reflect.ProxyUtils.castToInterface(WebViewProviderBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface)this.target).createWebView(webView));
   }

   @Override
   public final void onActivityResult(Object output) {
      Map results = (Map)output;
      FragmentManager manager = (FragmentManager)this.target;
      // Permission names and grants come from the same map. Each Boolean becomes 0 (granted) or -1
      // (denied), Android's permission result codes, so {CAMERA=true, RECORD_AUDIO=false} gives
      // [0, -1].
      String[] permissions = (String[])results.keySet().toArray(new String[0]);
      ArrayList grants = new ArrayList(results.values());
      int[] grantResults = new int[grants.size()];

      for(int index = 0; index < grants.size(); ++index) {
         int grant = -1;
         if((Boolean)grants.get(index)) {
            grant = 0;
         }

         grantResults[index] = grant;
      }

      // Takes the first queued entry. If there is none, the result is logged and dropped; if its
      // who string no longer resolves to a fragment, it is also only logged.
      D_2 info = (D_2)manager.D.pollFirst();
      if(info == null) {
         Log.w("FragmentManager", "No permissions were requested for " + this);
      } else {
         String who = info.a;
         int requestCode = info.b;
         Fragment fragment = manager.c.m(who);
         if(fragment == null) {
            Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + who);
         } else {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
         }
      }

   }

   @Override
   public final void onMenuModeChange(menu.MenuModel menuModel) {
      ToolbarBar actionBar = (ToolbarBar)this.target;
      Window.Callback windowCallback = actionBar.windowCallback;
      // While the overflow menu is showing, the change is reported as the panel closing. Otherwise
      // the menu is reported opened only if the callback agrees to prepare panel 0.
      if(actionBar.toolbarHolder.toolbar.isOverflowMenuShowing()) {
         // 108 is the support action bar panel
         windowCallback.onPanelClosed(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menuModel);
      } else if(windowCallback.onPreparePanel(0, null, menuModel)) {
         windowCallback.onMenuOpened(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menuModel);
      }

   }

   @Override
   public final Object emitValue(flow.FlowSink sink, PipelineBase continuation) {
      // Collects the source through a MappingCollector around sink; any non-suspended result is
      // replaced by Unit, so callers see only suspension or completion.
      Object collected = ((flow.SourceFlow)this.target).emitValue(new MappingCollector(sink, 1), continuation);
      if(collected != SuspendState.COROUTINE_SUSPENDED) {
         collected = UnitValue.INSTANCE;
      }

      return collected;
   }

   @Override
   public final boolean onMenuItemSelected(menu.MenuModel menuModel, MenuItem item) {
      // Returns false, so the selection is never handled here.
      return false;
   }

   @Override
   public final WindowInsetsState onApplyWindowInsets(View view, WindowInsetsState insets) {
      InsetsImpl impl = insets.impl;
      CoordinatorLayout coordinator = (CoordinatorLayout)this.target;
      // Skipped when the insets equal the last stored ones, which avoids repeated relayouts.
      if(!Objects.equals(coordinator.n, insets)) {
         coordinator.n = insets;
         boolean hasTopInset;
         if(insets.getTopInset() > 0) {
            hasTopInset = true;
         } else {
            hasTopInset = false;
         }

         coordinator.o = hasTopInset;
         boolean willNotDraw;
         // With no top inset and no background, the view has nothing to draw, so drawing is
         // switched off: top inset 0 with a null background gives willNotDraw true, while a top
         // inset of 24 gives false.
         if(!hasTopInset && coordinator.getBackground() == null) {
            willNotDraw = true;
         } else {
            willNotDraw = false;
         }

         coordinator.setWillNotDraw(willNotDraw);
         if(!impl.isConsumed()) {
            int childCount = coordinator.getChildCount();

            for(int index = 0; index < childCount; ++index) {
               View child = coordinator.getChildAt(index);
               WeakHashMap viewMap = ViewSupport.weakViewMap;
               if(child.getFitsSystemWindows() && ((layout.ChildParams)child.getLayoutParams()).behavior != null && impl.isConsumed()) {
                  break;
               }
            }
         }

         coordinator.requestLayout();
      }

      return insets;
   }

   @Override
   public final void onSuccess(Object response) {
      // Target is the beacon URL; success and failure are both only logged at debug level.
      LogUtils.d("Beacon request succeed. " + ((URL)this.target).toString());
   }

   @Override
   public final void onError(Exception error) {
      StringBuilder message = new StringBuilder("Beacon request failed.(");
      message.append(error.getMessage());
      message.append(") ");
      message.append(((URL)this.target).toString());
      LogUtils.d(message.toString());
   }

   @Override
   public final Object get() {
      // Kind 7 wraps the dependency from the source, kind 8 returns the application context, and
      // every other kind creates an event database helper.
      switch(this.kind) {
      case 7:
         return new DependentService((ServiceDependency)((inject.DependencySource)this.target).get());
      case 8:
         Context context = ((BulkNaviApplication)((module.AppModule)this.target).application).getApplicationContext();
         // A null context is rejected because a non-nullable provider may not return null.
         if(context == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
         } else {
            return context;
         }
      default:
         Context appContext = (Context)((supply.ContextSource)this.target).get();
         int schemaVersion = Integer.valueOf(storage.EventDatabaseHelper.SCHEMA_VERSION).intValue();
         // The database name is fixed; the helper uses the context from the source and the helper
         // class's schema version.
         storage.EventDatabaseHelper helper = new storage.EventDatabaseHelper(appContext, "com.google.android.datatransport.events", schemaVersion);
         return helper;
      }
   }

   @Override
   public final WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
      return (WebkitToCompatConverterBoundaryInterface)reflect.ProxyUtils.castToInterface(WebkitToCompatConverterBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface)this.target).getWebkitToCompatConverter());
   }

   @Override
   public final String[] getSupportedFeatures() {
      // Passed straight through, since a string array needs no proxy conversion.
      return ((WebViewProviderFactoryBoundaryInterface)this.target).getSupportedFeatures();
   }

   public final void handleUncaughtException(SettingsSource settings, Thread thread, Throwable error) {
      CrashController controller = (CrashController)this.target;
      // Locking the controller makes crashes arriving on several threads be handled one after
      // another.
      synchronized(controller) {
         String message = "Handling uncaught exception \"" + error + "\" from thread " + thread.getName();
         if(Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", message, null);
         }

         reflect.ProxyUtils.checkNotMainThread();
         // The time is taken before submitting, so the report carries the moment of handling
         // rather than when the worker ran.
         long timestamp = System.currentTimeMillis();
         Task task = controller.workers.commonWorker.submit(new UncaughtExceptionTask(controller, timestamp, error, thread, settings));

         try {
            // Blocks until the report task finishes; a timeout or any other Exception is only
            // logged and never rethrown.
            TaskAwaiter.await(task);
         } catch (TimeoutException timeout) {
            Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null);
         } catch (Exception failure) {
            Log.e("FirebaseCrashlytics", "Error handling uncaught exception", failure);
         }
      }
   }

   public final void checkForegroundSession() {
      SessionController controller = (SessionController)this.target;
      controller.checkOnWorkerThread();
      MeasurementRuntime runtime = (MeasurementRuntime)controller.runtime;
      PersistedState state = runtime.persistedState;
      MeasurementRuntime.ensureState(state);
      // Only an expired session is acted on. The flag requests a new session, which starts at once
      // if the process is in the foreground; otherwise the flag stays set for updateSession to act
      // on.
      if(state.isSessionExpired(System.currentTimeMillis())) {
         PersistedState currentState = runtime.persistedState;
         MeasurementRuntime.ensureState(currentState);
         currentState.startNewSession.set(true);
         ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
         ActivityManager.getMyMemoryState(info);
         // 100 is IMPORTANCE_FOREGROUND
         if(info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            MeasurementLog log = runtime.log;
            MeasurementRuntime.ensureLog(log);
            log.verbose.log("Detected application was in foreground");
            this.startSession(System.currentTimeMillis());
         }
      }

   }

   public final boolean isDebugLoggable() {
      MeasurementLog log = ((MeasurementRuntime)this.target).log;
      MeasurementRuntime.ensureLog(log);
      // Debug loggability is checked under the measurement log's own tag.
      return Log.isLoggable(log.getLogTag(), Log.DEBUG);
   }

   public final void updateSession(long timestamp) {
      SessionController controller = (SessionController)this.target;
      controller.checkOnWorkerThread();
      controller.checkInitialized();
      MeasurementRuntime runtime = (MeasurementRuntime)controller.runtime;
      PersistedState state = runtime.persistedState;
      MeasurementRuntime.ensureState(state);
      // Expiry is tested before lastActiveTime is updated, so it compares against the previous
      // activity time; an expired session also resets the session store.
      if(state.isSessionExpired(timestamp)) {
         MeasurementRuntime.ensureState(state);
         state.startNewSession.set(true);
         runtime.getSessionStore().resetSession();
      }

      MeasurementRuntime.ensureState(state);
      state.lastActiveTime.set(timestamp);
      // Starts a session if the flag was set just above or earlier by checkForegroundSession. An
      // enabled runtime clears it in startSession, so repeated calls start only one session.
      if(state.startNewSession.get()) {
         this.startSession(timestamp);
      }

   }

   @Override
   public final void onCancel() {
      ((Q_2)this.target).a();
   }

   @Override
   public final void onComplete(Task task) {
      job.SuspendedTask continuation = (job.SuspendedTask)this.target;
      Exception exception = task.getException();
      // An exception takes precedence over cancellation, which takes precedence over a result:
      // failures resume with a failure outcome, cancellations cancel the continuation, and only a
      // clean task passes on its result.
      if(exception == null) {
         if(task.isCanceled()) {
            continuation.cancel(null);
         } else {
            continuation.resumeWith(task.getResult());
         }
      } else {
         continuation.resumeWith(outcome.Outcomes.createFailure(exception));
      }
   }

   /**
    * A later call for the same type replaces the earlier source.
    */
   public final void setConsent(ConsentType type, ConsentSource source) {
      ((EnumMap)this.target).put(type, source);
   }

   @Override
   public final void setContentSource(int source) {
      platform.ContentInfoApi31.setContentSource((ContentInfo.Builder)this.target, source);
   }

   @Override
   public final void setExtras(Bundle extras) {
      platform.ContentInfoApi31.setExtras((ContentInfo.Builder)this.target, extras);
   }

   public final String toString() {
      switch(this.kind) {
      case 25:
         // Writes a leading 1, then one code per ConsentType in declaration order, with missing
         // types written as UNSET. With two types where only the first maps to API, the result is
         // 1, then API's code, then UNSET's code.
         StringBuilder builder = new StringBuilder("1");
         ConsentType[] types = ConsentType.values();
         int count = types.length;

         for(int index = 0; index < count; ++index) {
            ConsentType type = types[index];
            ConsentSource source = (ConsentSource)((EnumMap)this.target).get(type);
            if(source == null) {
               source = ConsentSource.UNSET;
            }

            builder.append(source.code);
         }

         return builder.toString();
      default:
         return super.toString();
      }
   }

   public MultiTypeHolder(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   public MultiTypeHolder(Context context) {
      this.kind = 11;
      this.target = new Optional(context);
   }

   public MultiTypeHolder(EnumMap sources) {
      this.kind = 25;
      // The argument is copied into a fresh EnumMap, so later changes to it do not reach this
      // holder.
      EnumMap copy = new EnumMap(ConsentType.class);
      this.target = copy;
      copy.putAll(sources);
   }

   public MultiTypeHolder(int kind) {
      this.kind = kind;
      // Kind 25 starts with an empty consent map; every other kind gets a concurrent map with
      // initial capacity 16.
      switch(kind) {
      case 25:
         this.target = new EnumMap(ConsentType.class);
         break;
      default:
         this.target = new ConcurrentHashMap(16);
      }

   }

   public MultiTypeHolder(EditText editText) {
      this.kind = 23;
      this.target = new v_2(editText);
   }

   public MultiTypeHolder(Uri contentUri, ClipDescription description, Uri linkUri) {
      this.kind = 10;
      // API 25 and newer use the API 25 implementation; older versions fall back to a plain holder
      // of the same three values.
      if(Build.VERSION.SDK_INT >= 25) {
         this.target = new input.InputContentApi25(contentUri, description, linkUri);
      } else {
         this.target = new ContentUriInfo(contentUri, description, linkUri, 10);
      }
   }

   public MultiTypeHolder(ClipData clip, int source) {
      this.kind = 9;
      // Creates the platform ContentInfo builder that the setters and build operate on.
      this.target = platform.ContentInfoApi31.createBuilder(clip, source);
   }

   public final void setConsentFromCode(ConsentType type, int code) {
      ConsentSource source;
      // -30 maps to TCF, -20 and 0 both to API, -10 to MANIFEST, and 30 to INITIALIZATION; any
      // other code, such as 10, becomes UNSET.
      switch(code) {
      case -30:
         source = ConsentSource.TCF;
         break;
      case -20:
         source = ConsentSource.API;
         break;
      case -10:
         source = ConsentSource.MANIFEST;
         break;
      case 0:
         source = ConsentSource.API;
         break;
      case 30:
         source = ConsentSource.INITIALIZATION;
         break;
      default:
         source = ConsentSource.UNSET;
      }

      ((EnumMap)this.target).put(type, source);
   }

   public final void startSession(long timestamp) {
      SessionController controller = (SessionController)this.target;
      controller.checkOnWorkerThread();
      MeasurementRuntime runtime = (MeasurementRuntime)controller.runtime;
      // When measurement is disabled nothing happens, and startNewSession stays as it was.
      if(runtime.isEnabled()) {
         PersistedState state = runtime.persistedState;
         MeasurementRuntime.ensureState(state);
         state.lastActiveTime.set(timestamp);
         long elapsed = SystemClock.elapsedRealtime();
         MeasurementLog log = runtime.log;
         MeasurementRuntime.ensureLog(log);
         log.verbose.logValue(Long.valueOf(elapsed), "Session started, time");
         // The session id is the timestamp in whole seconds, e.g. 5,000,999 ms gives 5000.
         Long sessionId = Long.valueOf(timestamp / 1000L);
         EventLogger eventLogger = runtime.eventLogger;
         MeasurementRuntime.ensureComponent(eventLogger);
         eventLogger.setUserProperty(timestamp, sessionId, "auto", "_sid");
         MeasurementRuntime.ensureState(state);
         state.sessionId.set(sessionId);
         // Clearing the flag stops updateSession from starting another session on its next call.
         state.startNewSession.set(false);
         Bundle bundle = new Bundle();
         bundle.putLong("_sid", sessionId.longValue());
         MeasurementRuntime.ensureComponent(eventLogger);
         eventLogger.logEvent("auto", "_s", bundle, timestamp);
         String rollouts = state.featureRollouts.get();
         // The rollout event is logged only when stored rollouts are non-empty.
         if(!TextUtils.isEmpty(rollouts)) {
            bundle = new Bundle();
            bundle.putString("_ffr", rollouts);
            MeasurementRuntime.ensureComponent(eventLogger);
            eventLogger.logEvent("auto", "_ssr", bundle, timestamp);
         }
      }
   }

   public MultiTypeHolder(ConsentManager manager, MeasurementRuntime runtime) {
      this.kind = 27;
      this.target = runtime;
   }
}
