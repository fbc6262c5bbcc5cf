package app.ui;

import usecase.ActionRunner;
import usecase.GetHomeChannelCompletedEvent;
import usecase.ResetMuteArticlesCompletedEvent;
import usecase.UpdateArticleSourcesCompletedEvent;
import usecase.UpdateHomeChannelCompletedEvent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import app.data.command.LoadLastBrowsedChannel;
import bus.EventBusRegistry;
import messaging.InAppMessageHandler;
import analytics.AnalyticsLogger;
import channels.ChannelPickerController;
import channels.FavoriteChannelPicker;
import navigation.FragmentNavigator;
import text.MessageBuilder;
import worker.PurgeMuteArticlesJobCachedWorker;

import java.io.File;
import java.util.Objects;

import net.pelbera.bulknavi.BulkNaviApplication;
import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.domain.entity.Channel;

import o0.s_2;
import o0.t_2;

import org.greenrobot.eventbus.ThreadMode;

public class SettingsFragment extends o0.o_2 implements o0.l_2, SharedPreferences.OnSharedPreferenceChangeListener {
    public LoadLastBrowsedChannel settingsStore;
    public static final String THEME_CHANGED_ACTION = SettingsFragment.class.getName() + ".INTENT_THEME_CHANGED";
    public static final String REFRESH_ACTION = SettingsFragment.class.getName() + ".INTENT_REFRESH";

    /**
     * Inflates R.xml.preferences, attaches it to the manager, and optionally narrows it to the
     * nested screen keyed by s. It then installs that screen and wires the click and visibility
     * rules. It must run after super.onCreate, otherwise the null check throws.
     */
    @Override
    public void c0(String s) {
        t_2 manager = U;
        if (manager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        ContextThemeWrapper themedContext = Y;
        // This flag stays true only while the inflated tree is attached; it is cleared after the
        // pending editor is applied, so keep both steps inside this window.
        manager.e = true;
        s_2 inflater = new s_2(themedContext, manager);
        XmlResourceParser parser = themedContext.getResources().getXml(R.xml.preferences);
        PreferenceGroup inflated;
        try {
            inflated = inflater.c(parser);
        } finally {
            parser.close();
        }
        PreferenceScreen root = (PreferenceScreen) inflated;
        Preference target = root;
        target.j(manager);
        SharedPreferences.Editor editor = manager.d;
        if (editor != null) {
            editor.apply();
        }
        manager.e = false;
        // A non-null key must name a nested PreferenceScreen, or IllegalArgumentException is
        // thrown; a null key keeps the inflated root.
        if (s != null) {
            target = root.z(s);
            if (!(target instanceof PreferenceScreen)) {
                throw new IllegalArgumentException(MessageBuilder.concat("Preference object with key ", s,
                        " is not a PreferenceScreen"));
            }
        }
        PreferenceScreen screen = (PreferenceScreen) target;
        t_2 currentManager = U;
        PreferenceGroup currentScreen = currentManager.g;
        // The screen is swapped only when it differs; the previous screen's m() runs before
        // manager.g is replaced.
        if (screen != currentScreen) {
            if (currentScreen != null) {
                currentScreen.m();
            }
            currentManager.g = screen;
            W = true;
            if (X) {
                Handler handler = this.c0;
                // Message 1 is posted only if none is pending, so repeated calls never queue it
                // twice.
                if (!handler.hasMessages(1)) {
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        }

        // This must be assigned before P() runs, because P() passes settingsStore to
        // ActionRunner.run.
        settingsStore = ((BulkNaviApplication)U().getApplicationContext())
                .appComponent.loadLastBrowsedChannelProvider.get();

        findPreference(s(R.string.library_version)).v("2.3.0");
        // Every key wired here has a matching branch in g(); a key added without one makes g()
        // return false.
        findPreference(s(R.string.licenses)).e = this;
        findPreference(s(R.string.rating)).e = this;

        findPreference(s(R.string.feedback)).e = this;
        findPreference(s(R.string.privacy_policy_url)).e = this;
        findPreference(s(R.string.set_home_channel)).e = this;
        findPreference(s(R.string.set_favorite_channels)).e = this;
        findPreference(s(R.string.access_channel_edit_url)).e = this;
        findPreference(s(R.string.clear_cache)).e = this;

        // Both preferences are shown only when the additional package is installed
        boolean isChannelEdit;
        {
            Context appCtx = V();
            String channelEditPackage = appCtx.getResources().getString(R.string.additional_package_channel_edit);
            // An empty package name skips the lookup and hides both preferences.
            if (!TextUtils.isEmpty(channelEditPackage)) {
                try {
                    appCtx.getPackageManager().getApplicationInfo(channelEditPackage, PackageManager.GET_META_DATA);
                    isChannelEdit = true;
                } catch (PackageManager.NameNotFoundException e) {
                    isChannelEdit = false;
                }
            } else {
                isChannelEdit = false;
            }
        }
        findPreference(s(R.string.additional_package_settings)).w(isChannelEdit);
        findPreference(s(R.string.reset_read_articles)).w(isChannelEdit);
    }

    /**
     * Looks the key up in the screen held by manager.g. It never returns null: a missing manager,
     * a missing screen or an unknown key throws NullPointerException.
     */
    public final Preference findPreference(String settingKey) {
        t_2 manager = U;
        Preference preference = null;
        if (manager != null) {
            PreferenceGroup screen = manager.g;
            if (screen != null) {
                preference = screen.z(settingKey);
            }
        }
        Objects.requireNonNull(preference);
        return preference;
    }

    /**
     * Sets RESULT_OK with a boolean extra named by action. Each call replaces the previous result
     * intent, so a later theme change drops a refresh flag set earlier, and the reverse.
     */
    public final void setResultWithExtra(String action) {
        Intent intent = new Intent();
        intent.putExtra(action, true);
        U().setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Bus registration is paired with unregistration in Q(). The settingsStore action reruns on
     * every resume.
     */
    @Override
    public void P() {
        super.P();
        EventBusRegistry.register(this);
        t_2 screenManager = U.g.b;
        (screenManager != null ? screenManager.c() : null).registerOnSharedPreferenceChangeListener(this);
        ActionRunner.run(this.settingsStore, null);
    }

    @Override
    public void Q() {
        super.Q();
        EventBusRegistry.unregister(this);
    }

    /**
     * Returns true for every key it handles, whatever the outcome, and false when w() is false or
     * the key is unknown.
     */
    @Override
    public boolean g(Preference preference) {
        if (w()) {
            if (s(R.string.licenses).equals(preference.k)) {
                AnalyticsLogger.instance.logAction("ACTION", "SHOW_LICENSE");

                g.k_2 activity = m();

                final String title              = activity.getString(R.string.licenses_dialog_title);
                final String positiveButtonText = activity.getString(R.string.licenses_dialog_button);
                final String closeButtonText    = activity.getString(R.string.licenses_dialog_close);

                // Entries appear in the order they are added.
                P3.b_2 licensesDialog = new P3.b_2();
                licensesDialog.a(new P3.a_2(
                        "OkHttp",
                        "http://square.github.io/okhttp",
                        "Copyright (C) 2016 Square, Inc.",
                        new O3.a_2(0)));
                licensesDialog.a(new P3.a_2(
                        "Okio",
                        "https://github.com/square/okio",
                        "Copyright (C) 2016 Square, Inc.",
                        new O3.a_2(0)));
                licensesDialog.a(new P3.a_2(
                        "Picasso",
                        "https://github.com/square/picasso",
                        "Copyright (C) 2013 Square, Inc.",
                        new O3.a_2(0)));
                licensesDialog.a(new P3.a_2(
                        "Timber",
                        "https://github.com/JakeWharton/timber",
                        "Copyright 2013 Jake Wharton",
                        new O3.a_2(0)));
                licensesDialog.a(new P3.a_2(
                        "Butter Knife",
                        "https://github.com/JakeWharton/butterknife",
                        "Copyright 2013 Jake Wharton",
                        new O3.a_2(0)));
                licensesDialog.a(new P3.a_2(
                        "ThreeTen Android Backport",
                        "https://github.com/JakeWharton/ThreeTenABP",
                        "Copyright (C) 2015 Jake Wharton",
                        new O3.a_2(0)));
                licensesDialog.a(new P3.a_2(
                        "ThreeTen backport project",
                        "https://github.com/ThreeTen/threetenbp",
                        "Copyright (c) 2007-present, Stephen Colebourne & Michael Nascimento Santos",
                        new O3.a_2(1)));
                licensesDialog.a(new P3.a_2(
                        "Guava",
                        "https://github.com/google/guava",
                        "Copyright (C) 2008 The Guava Authors",
                        new O3.a_2(0)));
                licensesDialog.a(new P3.a_2(
                        "Dagger 2",
                        "https://github.com/google/dagger",
                        "Copyright 2012 Square, Inc. Copyright 2012 Google, Inc.",
                        new O3.a_2(0)));
                licensesDialog.a(new P3.a_2(
                        "EventBus",
                        "https://github.com/greenrobot/EventBus",
                        "Copyright (C) 2012-2016 Markus Junginger, greenrobot (http://greenrobot.org)",
                        new O3.a_2(0)));
                licensesDialog.a(new P3.a_2(
                        "greenDAO",
                        "https://github.com/greenrobot/greenDAO",
                        "Copyright (C) 2012-2016 Markus Junginger, greenrobot (http://greenrobot.org)",
                        new O3.a_2(0)));
                licensesDialog.a(new P3.a_2(
                        "ProgressMenuItem",
                        "https://github.com/hotchemi/ProgressMenuItem",
                        "Copyright 2014 Shintaro Katafuchi",
                        new O3.a_2(0)));
                licensesDialog.a(new P3.a_2(
                        "SmoothProgressBar",
                        "https://github.com/castorflex/SmoothProgressBar",
                        "Copyright 2014 Antoine Merle",
                        new O3.a_2(0)));
                licensesDialog.a(new P3.a_2(
                        "Android-ObservableScrollView",
                        "https://github.com/ksoichiro/Android-ObservableScrollView",
                        "Copyright 2014 Soichiro Kashima",
                        new O3.a_2(0)));
                    	licensesDialog.a(new P3.a_2(
                    		"Material Dialogs",
                    		"https://github.com/afollestad/material-dialogs",
                    		"Copyright (c) 2014-2016 Aidan Michael Follestad",
                    		new O3.a_2(2)));
                licensesDialog.a(new P3.a_2(
                        "Android-Iconics",
                        "https://github.com/mikepenz/Android-Iconics",
                        "Copyright 2016 Mike Penz",
                        new O3.a_2(0)));
                licensesDialog.a(new P3.a_2(
                        "Material design icons",
                        "https://github.com/google/material-design-icons",
                        "Copyright Google",
                        new O3.a_2(0)));
                    	licensesDialog.a(new P3.a_2(
                    		"jsoup",
                    		"https://github.com/jhy/jsoup",
                    		"Copyright (c) 2009-2018 Jonathan Hedley <jonathan@hedley.net>",
                    		new O3.a_2(2)));
                    	licensesDialog.a(new P3.a_2(
                    		"FastImageSize",
                    		"https://github.com/qstumn/FastImageSize",
                    		"Copyright (c) 2017 Rorbin Qiu",
                    		new O3.a_2(2)));
                    	licensesDialog.a(new P3.a_2(
                    		"Greedo Layout for Android",
                    		"https://github.com/500px/greedo-layout-for-android",
                    		"Copyright (c) 2016 500px",
                    		new O3.a_2(2)));
                licensesDialog.a(new P3.a_2(
                        "Floating Action Button Speed Dial",
                        "https://github.com/leinardi/FloatingActionButtonSpeedDial",
                        "Copyright 2019 Roberto Leinardi.",
                        new O3.a_2(0)));
                licensesDialog.a(new P3.a_2(
                        "LicensesDialog",
                        "https://github.com/PSDev/LicensesDialog",
                        "Copyright 2013-2016 Philip Schiffer",
                        new O3.a_2(0)));
                
                // ライセンス表示
                String content;
                // A failure while rendering the license HTML is rethrown as IllegalStateException
                // rather than showing an empty dialog.
                try {
                    A0.x_2 dlg = new A0.x_2(activity);
                    dlg.d = licensesDialog;
                    dlg.e_3 = closeButtonText;
                    content = dlg.c();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }

                final N3.e licencesDialogHolder = new N3.e();
                g.h dialog;
                WebView webView = new WebView(activity);
                WebSettings settings = webView.getSettings();
                settings.setSupportMultipleWindows(true);
                // The dark setting is applied only when the feature check passes; the value chosen
                // follows whether the configuration is in night mode.
                if (android.support.v4.media.session.a_2.r("FORCE_DARK")) {
                    if ((activity.getResources().getConfiguration().uiMode &
                            Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                        D0.c_2.a(settings, 2);
                    } else {
                        D0.c_2.a(settings, 0);
                    }
                }
                webView.setWebChromeClient(new N3.d_2(activity, 0));
                // The HTML is loaded from memory with no base URL.
                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                L4.k_2 builder = new L4.k_2(activity);
                g.e params = (g.e) builder.c;
                params.d = title;
                params.o = webView;
                N3.a_2 positiveListener = new N3.a_2(0);
                params.g = positiveButtonText;
                params.h = positiveListener;
                dialog = builder.a();

                // The dismiss and show listeners share one holder, so both must be set before
                // show().
                dialog.setOnDismissListener(new N3.b_2(licencesDialogHolder));
                dialog.setOnShowListener(new N3.c_2(licencesDialogHolder, dialog));
                dialog.show();
                return true;
            }
            else if (s(R.string.rating).equals(preference.k)) {
                AnalyticsLogger.instance.logAction("ACTION", "RATING");
                FragmentNavigator.showRatingView(U());

                return true;
            }
            else if (s(R.string.feedback).equals(preference.k)) {
                AnalyticsLogger.instance.logAction("ACTION", "FEEDBACK");
                FragmentNavigator.showFeedbackView(U());

                return true;
            }
            else if (s(R.string.privacy_policy_url).equals(preference.k)) {
                AnalyticsLogger.instance.logAction("ACTION", "PRIVACY_POLICY");
                Activity activity = U();
                // If no activity can open the page, the error is logged and the click still counts
                // as handled.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://app-vendor.example/privacy.html")));
                    return true;
                } catch (ActivityNotFoundException e) {
                    Q5.a_2.c(e);
                    return true;
                }
            }
            else if (s(R.string.set_home_channel).equals(preference.k)) {
                ActionRunner.run(new ChannelPickerController(m()).useCase, null);

                return true;
            }
            else if (s(R.string.set_favorite_channels).equals(preference.k)) {
                ActionRunner.run(new FavoriteChannelPicker(m()).useCase, null);

                return true;
            }
            else if (s(R.string.access_channel_edit_url).equals(preference.k)) {
                // No dialog is shown when the handler provides none, but the click is still
                // handled.
                F0.k_2 dialog = (F0.k_2) new InAppMessageHandler(m()).dialog;
                if (dialog != null) dialog.show();

                return true;
            }
            else if (s(R.string.clear_cache).equals(preference.k)) {
                Context ctx = m();

                // キャッシュをクリアする
                try {
                    // A throwaway WebView clears the cache, form data and history that WebViews in
                    // this process share. An exception at any step skips the rest and shows the
                    // failure message; steps already done are not undone.
                    WebView webView = new WebView(ctx);
                    webView.clearCache(true);
                    webView.clearFormData();
                    webView.clearHistory();
                    CookieManager.getInstance().removeAllCookie();

                    // With java.io.File the leading slash in the child name still resolves under
                    // the parent, next to the files directory.
                    File appWebViewDir = new File(ctx.getFilesDir().getParent(), "/app_webview");
                    if (appWebViewDir.exists() && appWebViewDir.isDirectory()) {
                        FragmentNavigator.deleteRecursively(appWebViewDir);
                    }

                    File cacheDir = ctx.getCacheDir();
                    if (cacheDir.exists() && cacheDir.isDirectory()) {
                        FragmentNavigator.deleteRecursively(cacheDir);
                    }

                    ((L3.o_2) L3.x_2.d().d.b).evictAll();
                } catch (Exception e) {
                    Q5.a_2.b(e);
                    android.support.v4.media.session.a_2.F(new Object[]{}, R.string.clear_cache_failed);
                    return true;
                }

                // Reached only when every clearing step succeeded.
                android.support.v4.media.session.a_2.F(new Object[]{}, R.string.clear_cache_completed);
                return true;
            }
        }

        return false;
    }

    /**
     * Only a successful result updates the home channel summary; a failure leaves it unchanged.
     */
    @w5.j_2(threadMode = ThreadMode.MAIN)
    public void onGetHomeChannelUseCaseCompleted(GetHomeChannelCompletedEvent event) {
        if (w() && event.isSuccessful()) {
            Channel ch = (Channel) event.result;
            findPreference(s(R.string.set_home_channel)).v(ch.name);
        }
    }

    /**
     * Reruns the action that P() starts, after any home channel update.
     */
    @w5.j_2(threadMode = ThreadMode.MAIN)
    public void onUpdateHomeChannelUseCaseCompleted(UpdateHomeChannelCompletedEvent event) {
        ActionRunner.run(this.settingsStore, null);
    }

    @w5.j_2(threadMode = ThreadMode.MAIN)
    public void onUpdateArticleSourcesUseCaseCompleted(UpdateArticleSourcesCompletedEvent event) {
        // Asks the caller to refresh once sources change.
        setResultWithExtra(REFRESH_ACTION);
    }

    @w5.j_2(threadMode = ThreadMode.MAIN)
    public void onResetMuteArticlesUseCaseCompleted(ResetMuteArticlesCompletedEvent event) {
        // The refresh result is set before the confirmation message appears.
        setResultWithExtra(REFRESH_ACTION);
        android.support.v4.media.session.a_2.F(new Object[]{}, R.string.read_record_reset_message);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (w()) {
            // Toggling this key starts the purge worker with the application context.
            if (s(R.string.reset_read_articles).equals(key)) {
                PurgeMuteArticlesJobCachedWorker.sendCommand(U().getApplicationContext());
            }
            else if (s(R.string.pref_js_key).equals(key)) {
                // getBoolean defaults to true, so a missing key logs as ENABLE; the thumbnail
                // branch logs SHOW in that case.
                AnalyticsLogger.instance.logActionWithLabel("ACTION", "SWITCH_JS",
                        (preferences.getBoolean(key, true) ? "ENABLE" : "DISABLE"));
            }
            else if (s(R.string.pref_thumbnail_key).equals(key)) {
                AnalyticsLogger.instance.logActionWithLabel("ACTION", "SWITCH_THUMBNAIL",
                        (preferences.getBoolean(key, true) ? "SHOW" : "HIDE"));
            }
            else if (s(R.string.pref_theme_key).equals(key)) {
                // The theme change is reported through the result, not applied here.
                setResultWithExtra(THEME_CHANGED_ACTION);
            }
        }
    }
}
