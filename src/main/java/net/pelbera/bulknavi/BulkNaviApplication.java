/*
 * Performs the app's startup in onCreate. It initializes shared singletons and SDKs, bumps a
 * launch counter, builds a dependency graph of memoized providers and opens the greenDAO session.
 * It then persists setting defaults, loads remote-config defaults from a bundled XML resource, and
 * finally runs a one-off migration of legacy channel files. Later steps depend on earlier ones:
 * the migration needs the DAO session created above, and each provider needs the providers passed
 * to it already assigned. The appComponent and daoSession fields hold the results.
 */
package net.pelbera.bulknavi;

import analytics.AnalyticsLogger;
import analytics.ReportingTree;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.tasks.Tasks;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.google.firebase.analytics.FirebaseAnalytics;

import configdata.ConfigSnapshot;
import configdata.ConfigSnapshotBuilder;

import database.DbOpenHelper;

import di.ComponentHolder;
import di.SwitchingProvider1;
import di.SwitchingProvider2;
import di.SwitchingProvider3;
import di.SwitchingProvider4;

import env.CommandModule;

import executors.SameThreadExecutor;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunSdk;

import app.channels.FilteredSourceMigration;

import net.pelbera.bulknavi.domain.entity.DaoMaster;
import net.pelbera.bulknavi.domain.entity.DaoSession;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import remoteconfig.RemoteConfig;

import repository.RepositoryModule;

import resources.ResourceHolder;

import review.ReviewPreferences;

import settings.AppStrings;
import settings.LaunchCounter;

import source.ContextFactory;

import startup.ContextInitializer;

import storage.HttpClientFactory;

import store.DaoSessionFactory;

import tasks.ResultContinuation;

import timber.log.Timber;

public class BulkNaviApplication extends Application {
    /**
     * Assigned only after every provider field has been wired, so it is null until onCreate
     * reaches that point.
     */
    public ComponentHolder appComponent;
    /**
     * Session on the "bulknavi-db" database, opened in onCreate and handed to the legacy-file
     * migration.
     */
    public DaoSession daoSession;

    @Override
    public final void onCreate() {
        super.onCreate();
        ContextInitializer.init(getApplicationContext());
        ResourceHolder.resources = getApplicationContext().getResources();
        ResourceHolder.mode = 0;

        // Plant the reporting tree into the logger
        Timber.plant(new ReportingTree(0));

        // Install the time zone rules loader only once
        AndroidThreeTen.init(this);

        // The application context is stored on ToastHelper and used to build a Handler on the main
        // looper, so work posted through that handler runs on the UI thread.
        Context context = messaging.ToastHelper.context = getApplicationContext();
        messaging.ToastHelper.handler = new Handler(context.getMainLooper());
        AdfurikunSdk.init(this);

        // Count the application launches
        LaunchCounter launchCounter = LaunchCounter.instance;
        // One SharedPreferences instance is shared by the launch counter and ReviewPreferences, so
        // both use the default preferences file.
        SharedPreferences preferences = launchCounter.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        ReviewPreferences.INSTANCE.prefs = preferences;
        String countKey = LaunchCounter.countKey;
        // A missing key reads as 0, so the first launch stores 1, and a stored 4 becomes 5;
        // apply() writes asynchronously.
        int launchCount = preferences.getInt(countKey, 0) + 1;
        SharedPreferences.Editor editor = launchCounter.preferences.edit();
        editor.putInt(countKey, launchCount);
        editor.apply();

        AnalyticsLogger analyticsLogger = AnalyticsLogger.instance;
        // The null check keeps an instance set earlier, so FirebaseAnalytics is fetched at most
        // once for this logger.
        if (analyticsLogger.analytics == null) {
            analyticsLogger.analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        }

        // Wraps this Application as a Provider so the factories below can receive it as their root
        // dependency.
        Provider appHolder = InstanceFactory.create(this);
        RepositoryModule repositoryModule = new RepositoryModule(6);
        CommandModule commandModule = new CommandModule(7);
        ComponentHolder component = new ComponentHolder();
        // Each DoubleCheck.provider memoizes its factory, so every dependency is created once and
        // shared across the component. A provider field is read when the next factory is
        // constructed, so it must be assigned before any line that passes it; reordering these
        // lines would hand null to a factory.
        component.contextProvider = DoubleCheck.provider(new ContextFactory(appHolder, 8));
        component.daoSessionProvider = DoubleCheck.provider(new DaoSessionFactory(appHolder, 10));
        component.channelStoreProvider = DoubleCheck.provider(new SwitchingProvider1(repositoryModule, component.contextProvider, component.daoSessionProvider, 1));
        component.httpClientProvider = DoubleCheck.provider(new HttpClientFactory(appHolder));
        component.articleStateStoreProvider = DoubleCheck.provider(new SwitchingProvider1(repositoryModule, component.daoSessionProvider, component.httpClientProvider, 0));
        component.prefetchLastChannelProvider = DoubleCheck.provider(new SwitchingProvider1(commandModule, component.channelStoreProvider, component.articleStateStoreProvider, 4));
        component.channelListProvider = DoubleCheck.provider(new SwitchingProvider1(commandModule, component.channelStoreProvider, component.contextProvider, 2));
        component.channelHistoryProvider = DoubleCheck.provider(new SwitchingProvider4(commandModule, component.channelStoreProvider, 1));
        component.loadLastBrowsedChannelProvider = DoubleCheck.provider(new SwitchingProvider1(commandModule, component.channelStoreProvider, component.contextProvider, 3));
        component.homeChannelProvider = DoubleCheck.provider(new SwitchingProvider4(commandModule, component.channelStoreProvider, 5));
        component.loadLastUsedChannelProvider = DoubleCheck.provider(new SwitchingProvider3(commandModule, component.channelStoreProvider, 2));
        component.recordChannelUseProvider = DoubleCheck.provider(new SwitchingProvider3(commandModule, component.channelStoreProvider, 6));
        component.loadArticlesProvider = DoubleCheck.provider(new SwitchingProvider3(commandModule, component.articleStateStoreProvider, 1));
        component.saveFavoriteArticleProvider = DoubleCheck.provider(new SwitchingProvider2(commandModule, component.articleStateStoreProvider, 1));
        component.muteArticleProvider = DoubleCheck.provider(new SwitchingProvider4(commandModule, component.articleStateStoreProvider, 3));
        component.unmuteArticleProvider = DoubleCheck.provider(new SwitchingProvider2(commandModule, component.articleStateStoreProvider, 5));
        component.markArticleAsReadProvider = DoubleCheck.provider(new SwitchingProvider3(commandModule, component.articleStateStoreProvider, 3));
        component.removeFavoriteArticleProvider = DoubleCheck.provider(new SwitchingProvider2(commandModule, component.articleStateStoreProvider, 4));
        component.settingStoreProvider = DoubleCheck.provider(new SwitchingProvider4(repositoryModule, component.contextProvider, 0));
        component.loadSettingProvider = DoubleCheck.provider(new SwitchingProvider2(commandModule, component.settingStoreProvider, 3));
        component.imageScraperProvider = DoubleCheck.provider(new SwitchingProvider2(repositoryModule, component.httpClientProvider, 0));
        component.saveImageProvider = DoubleCheck.provider(new SwitchingProvider4(commandModule, component.imageScraperProvider, 4));
        component.saveSettingProvider = DoubleCheck.provider(new SwitchingProvider2(commandModule, component.settingStoreProvider, 6));
        component.loadImagesProvider = DoubleCheck.provider(new SwitchingProvider2(commandModule, component.imageScraperProvider, 2));
        // Kept as a local because only the link-loading provider below uses it; it is not stored
        // on the component.
        Provider lookupRepositoryProvider = DoubleCheck.provider(new SwitchingProvider3(repositoryModule, component.contextProvider, 0));
        component.loadLinksProvider = DoubleCheck.provider(new SwitchingProvider4(commandModule, lookupRepositoryProvider, 2));
        component.saveSourceFiltersProvider = DoubleCheck.provider(new SwitchingProvider3(commandModule, component.channelStoreProvider, 5));
        component.clearMutedArticlesProvider = DoubleCheck.provider(new SwitchingProvider3(commandModule, component.articleStateStoreProvider, 4));
        this.appComponent = component;

        DbOpenHelper helper = new DbOpenHelper(this, "bulknavi-db");
        // Opens or creates the database file. The DaoMaster wraps it, and newSession uses the
        // session identity scope, so an entity loaded twice in this session is the same object.
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        this.daoSession = new DaoMaster(writableDatabase).newSession();

        // Store the current setting values so that their defaults are persisted
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Resources resources = getApplicationContext().getResources();
        String javaScriptKey = resources.getString(R.string.pref_js_key);
        // The defaults are JavaScript on, speed dial off and thumbnails on. Keys already stored
        // keep their values, so writing them back only adds the keys that were missing.
        boolean javaScriptEnabled = defaultSharedPreferences.getBoolean(javaScriptKey, true);
        String speedDialKey = resources.getString(R.string.pref_speed_dial_key);
        boolean speedDialEnabled = defaultSharedPreferences.getBoolean(speedDialKey, false);
        String thumbnailKey = resources.getString(R.string.pref_thumbnail_key);
        boolean thumbnailShown = defaultSharedPreferences.getBoolean(thumbnailKey, true);
        SharedPreferences.Editor settingsEditor = defaultSharedPreferences.edit();
        settingsEditor.putBoolean(javaScriptKey, javaScriptEnabled);
        settingsEditor.putBoolean(speedDialKey, speedDialEnabled);
        settingsEditor.putBoolean(thumbnailKey, thumbnailShown);
        settingsEditor.apply();

        AppStrings.instance.value = getApplicationContext().getResources().getString(R.string.app_strings_value);

        // Load the remote config defaults from the bundled XML
        RemoteConfig remoteConfig = RemoteConfig.getInstance();
        Context configContext = remoteConfig.context;
        // Holds the key/value pairs parsed from the XML. It stays empty if the resources are
        // missing and keeps whatever was collected before a parse error. Either way it is turned
        // into the defaults snapshot.
        HashMap defaults = new HashMap<>();
        try {
            Resources configResources = configContext.getResources();
            if (configResources == null) {
                Log.e("FirebaseRemoteConfig",
                        "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                XmlPullParser xml = configResources.getXml(R.xml.remote_config_defaults);
                int eventType = xml.getEventType();
                String tagName = null;
                String key = null;
                String value = null;
                // Works as a small state machine: START_TAG remembers the tag name, TEXT under key
                // or value stores that text, and the END_TAG of entry commits the pair. For
                // <entry><key>a</key><value>b</value></entry> the map gets a=b.
                for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = xml.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        // An entry missing its key or value is logged and dropped. Both are reset
                        // so they never carry into the next entry.
                        if (xml.getName().equals("entry")) {
                            if (key != null && value != null) {
                                defaults.put(key, value);
                            } else {
                                Log.w("FirebaseRemoteConfig",
                                        "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            key = null;
                            value = null;
                        }
                        // Clearing the tag name on every end tag makes text between tags, such as
                        // whitespace, skip the TEXT branch.
                        tagName = null;
                    } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                        int hashCode = tagName.hashCode();
                        // The hash comparison only preselects, and the equals check that follows
                        // decides. Only exact key or value tags are accepted; text under any other
                        // tag falls through to the warning.
                        if (hashCode != 106079) {
                            if (hashCode == 111972721 && tagName.equals("value")) {
                                value = xml.getText();
                                continue;
                            }
                        } else if (tagName.equals("key")) {
                            key = xml.getText();
                            continue;
                        }
                        Log.w("FirebaseRemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.");
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }
        // The labeled block lets a JSON failure break out before the snapshot is stored, leaving
        // the defaults cache untouched.
        setDefaults:
        {
            ConfigSnapshot snapshot;
            try {
                ConfigSnapshotBuilder builder = ConfigSnapshot.newBuilder();
                builder.defaults = new JSONObject(defaults);
                snapshot = builder.build();
            } catch (JSONException e) {
                Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
                Tasks.forResult(null);
                break setDefaults;
            }
            // The continuation runs through a same-thread executor, so it runs on whichever thread
            // completes the put.
            remoteConfig.defaultsCache.put(snapshot).onSuccessTask(SameThreadExecutor.INSTANCE, new ResultContinuation(7));
        }

        FilteredSourceMigration filteredSourceMigration = new FilteredSourceMigration(this, this.daoSession);
        // The legacy file acts as the marker: the migration runs only when it exists, and both
        // legacy files are deleted only after the migration succeeds.
        if (getFileStreamPath("HomeChannel.dat").exists()) {
            try {
                filteredSourceMigration.migrateFilteredSources();
                getFileStreamPath("HomeChannel.dat").delete();
                getFileStreamPath("LastBrowsedChannel.dat").delete();
            } catch (Exception e) {
                // On failure the files stay in place, so the migration is tried again on the next
                // launch.
                Timber.e(e);
            }
        }
    }
}
