/*
 * Hosts the screen shown in R.id.root_container: it applies the saved theme, adds the splash
 * screen on first creation, starts a remote config fetch-then-activate chain, and prepares an
 * interstitial ad whose unit is chosen from a config value. Every touch passes through a gesture
 * detector before reaching the views, and back presses go to the article screen's web history
 * before the default handling. The interstitial is kept on a shared singleton adapter, and each
 * lifecycle callback forwards to it when one has been attached.
 */
package net.pelbera.bulknavi.presentation.activity;

import config.ActivateContinuation;

import configdata.ConfigSnapshot;

import configfetch.ConfigSource;
import configfetch.ConfigValueReader;
import configfetch.FetchContinuation;
import configfetch.InsetsListener;
import configfetch.RemoteConfigClient;

import common.GestureListener;

import app.ui.ArticleFragment;
import app.ui.SplashFragment;

import app.zenrirex.interstitial.AdfurikunInterstitialAdapter;

import analytics.AnalyticsLogger;

import executors.SameThreadExecutor;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunInter;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunObject;

import flags.FeatureFlags;

import net.pelbera.bulknavi.R;

import org.json.JSONException;

import remoteconfig.RemoteConfig;

import tasks.ResultContinuation;

import timber.log.Timber;

public class MainActivity extends AppCompatActivity {
    /**
     * Built in onCreate; dispatchTouchEvent offers it every touch before the views see it.
     */
    public GestureDetector gestureDetector;

    /** Posted on a swipe to the right: the main screen opens its drawer. */
    public static final class SwipeDrawerOpenEvent {
    }

    /** Posted on a swipe to the left: the main screen closes its drawer. */
    public static final class SwipeDrawerCloseEvent {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be set before setContentView inflates the layout, so the theme
        // preference is read first.
        Resources res = getResources();
        String defaultValue = res.getString(
                R.string.pref_theme_default_value);
        String darkValue = res.getString(
                R.string.pref_theme_dark_value);

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        String prefKey = res.getString(R.string.pref_theme_key);
        String themeValue = sharedPreferences.getString(prefKey, defaultValue);

        int themeResId;
        // Only an exact match with the dark value selects the dark theme; a missing key yields the
        // default value, which goes through the same comparison, and any other string gives the
        // light theme.
        if (TextUtils.equals(themeValue, darkValue)) {
            themeResId = R.style.Theme_BulkNavi_Dark;
        } else {
            themeResId = R.style.Theme_BulkNavi_Light;
        }
        setTheme(themeResId);

        setContentView(R.layout.main_activity);

        // Lets content draw behind the system bars; the insets listener set below is what keeps it
        // clear of them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        // apply window insets to the content view
        View contentView = findViewById(android.R.id.content);
        if (contentView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(
                    contentView, new InsetsListener(this, 9));
        }

        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, and adding here again would stack a second splash.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction()
                    .add(R.id.root_container, new SplashFragment(), SplashFragment.class.getName())
                    .commit();
        }

        gestureDetector = new GestureDetector(
                this, new GestureListener());

        // fetch the remote config and activate it
        RemoteConfig configManager = RemoteConfig.getInstance();
        RemoteConfigClient fetchHandler = configManager.fetchHandler;
        // Uses the stored minimum fetch interval, or the client's default when none has been
        // saved.
        long minimumFetchInterval = fetchHandler.metadata.preferences.getLong(
                "minimum_fetch_interval_in_seconds", RemoteConfigClient.DEFAULT_MINIMUM_FETCH_INTERVAL);
        // Copying the custom headers keeps the fetch-type header out of the client's shared map.
        HashMap headers = new HashMap<>(fetchHandler.customHeaders);
        headers.put("X-Firebase-RC-Fetch-Type", "BASE/1");
        // The fetch continues from the cached fetched configs on the client's executor; each
        // onSuccessTask step runs only if the step before it succeeded, ending with activation on
        // the config manager's executor. Nothing waits for this chain, so onCreate carries on at
        // once.
        Task fetchTask = fetchHandler.fetchedConfigsCache.get().continueWithTask(
                fetchHandler.executor, new FetchContinuation(fetchHandler, minimumFetchInterval, headers));
        fetchTask.onSuccessTask(SameThreadExecutor.INSTANCE, new ResultContinuation(8))
                .onSuccessTask(configManager.executor, new ActivateContinuation(configManager));

        // set up and load the interstitial ad
        AdfurikunInterstitialAdapter adapter = AdfurikunInterstitialAdapter.INSTANCE;
        // The interstitial is set up only when both the feature flag and the shared adapter's
        // enabled switch are on.
        boolean isAdEnabled = adapter.enabled;
        if (FeatureFlags.isEnabled(1) && isAdEnabled) {
            // Resets the shared adapter's flag before a new interstitial is attached to it.
            adapter.prepareFailed = false;

            // read "interstitial_ad_type" from the activated config, falling back to the defaults
            ConfigValueReader getHandler = RemoteConfig.getInstance().getHandler;
            ConfigSource activatedConfigs = getHandler.activatedConfigs;
            // Reads the activated snapshot synchronously, independent of the fetch chain started
            // above.
            ConfigSnapshot activated = activatedConfigs.getBlocking();
            Long defaultAdType = null;
            Long activatedAdType;
            // Lookup order is activated value, then default value, then 0, and a JSONException
            // counts as absent. With no activated snapshot and a default of 1, adType is 1; with
            // neither, the missing value is logged and adType is 0.
            if (activated != null) {
                try {
                    activatedAdType = activated.values.getLong("interstitial_ad_type");
                } catch (JSONException e) {
                    activatedAdType = null;
                }
            } else {
                activatedAdType = null;
            }
            long adType;
            if (activatedAdType != null) {
                // Listeners are notified only when the activated value is the one used.
                getHandler.notifyListeners("interstitial_ad_type", activatedConfigs.getBlocking());
                adType = activatedAdType;
            } else {
                ConfigSnapshot defaults = getHandler.defaultConfigs.getBlocking();
                if (defaults != null) {
                    try {
                        defaultAdType = defaults.values.getLong("interstitial_ad_type");
                    } catch (JSONException e) {
                        // no default value
                    }
                }
                if (defaultAdType != null) {
                    adType = defaultAdType;
                } else {
                    ConfigValueReader.logMissingValue("interstitial_ad_type", "Long");
                    adType = 0L;
                }
            }

            // Type 0 selects the primary app id resource; any other value, such as 1, selects the
            // alternate one.
            String adUnitId = adType == 0L ? getResources().getString(R.string.adfurikun_inter_app_id) : getResources().getString(R.string.adfurikun_inter_app_id_alt);
            // The interstitial is stored on the shared adapter, which is also its listener, so the
            // load call and the lifecycle methods below reach it there.
            AdfurikunInter interstitial = new AdfurikunInter(adUnitId, this, false);
            adapter.interstitial = interstitial;
            interstitial.setAdfurikunInterListener(adapter);
            AnalyticsLogger.instance.logEvent("AD", "AD_ZENRIREX_INIT", String.valueOf(adType));
        }
        // Guarded by the same test as the setup block above, which assigns adapter.interstitial.
        if (FeatureFlags.isEnabled(1) && isAdEnabled) {
            Timber.d("load Interstitial");
            adapter.interstitial.load();
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // If the gesture detector consumes an event, child views get a cancel in its place, so
        // they drop their press and pending tap or long press.
        if (gestureDetector.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.root_container);
        // Only the article screen, when it is the one shown, is handled.
        if (fragment instanceof ArticleFragment) {
            ArticleFragment articleFragment =
                    (ArticleFragment) fragment;
            // A step back inside the web view consumes the press; the default handling runs only
            // when there is no web view or no history.
            if (articleFragment.webView != null &&
                    articleFragment.webView.canGoBack()) {
                articleFragment.webView.goBack();
                return;
            }
            // When leaving the article screen the review prompt check runs first, and the default
            // back handling still follows.
            articleFragment.showReviewPromptIfNeeded();
        }
        super.onBackPressed();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Start and resume reach the interstitial after the activity's own handling; the null
        // check covers runs where none was attached.
        AdfurikunObject interstitial = AdfurikunInterstitialAdapter.INSTANCE.interstitial;
        if ( interstitial != null ){
            interstitial.onStart();
        }
    }

    @Override
    public final void onStop() {
        // Stop, pause and destroy reach the interstitial before the activity's own teardown, the
        // reverse of the start and resume order.
        AdfurikunObject interstitial = AdfurikunInterstitialAdapter.INSTANCE.interstitial;
        if ( interstitial != null ){
            interstitial.onStop();
        }
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        AdfurikunObject interstitial = AdfurikunInterstitialAdapter.INSTANCE.interstitial;
        if ( interstitial != null ){
            interstitial.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        AdfurikunObject interstitial = AdfurikunInterstitialAdapter.INSTANCE.interstitial;
        if ( interstitial != null ){
            interstitial.onPause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        AdfurikunObject interstitial = AdfurikunInterstitialAdapter.INSTANCE.interstitial;
        if ( interstitial != null ){
            interstitial.onResume();
        }
    }
}
