/*
 * Shows the settings screen, handles taps on its entries and changes to stored preferences, and
 * reports back to the hosting activity through a result intent. onCreatePreferences builds the
 * screen and fetches the home-channel action from the application's component. It also sends
 * clicks on each wired entry to onPreferenceClick, which picks a branch by key. onStart registers
 * with the event bus and the shared preferences, then runs the home-channel load. The bus handlers
 * put the loaded channel name into a summary, rerun the load after a save, and set refresh flags
 * on the result. Flags collect in one intent, so each setResult carries every flag set so far.
 */
package app.ui;

import usecase.ActionRunner;
import usecase.ResetMuteArticlesResult;
import usecase.LoadHomeChannelResult;
import usecase.UpdateArticleSourcesResult;
import usecase.SaveHomeChannelResult;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.data.command.LoadHomeChannel;
import bus.EventBusHelper;
import messaging.InAppMessageHandler;
import analytics.AnalyticsLogger;
import channels.ChannelPickerController;
import channels.FavoriteChannelPicker;
import navigation.FragmentNavigator;
import worker.PurgeMuteArticlesJobCachedWorker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.licenses.ApacheSoftwareLicense20;
import de.psdev.licensesdialog.licenses.BSD3ClauseLicense;
import de.psdev.licensesdialog.licenses.MITLicense;
import de.psdev.licensesdialog.model.Notice;
import de.psdev.licensesdialog.model.Notices;

import java.io.File;
import java.util.Objects;

import net.pelbera.bulknavi.BulkNaviApplication;
import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.domain.entity.Channel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * One instance is both the click listener of its wired preferences and the change listener of the
 * screen's shared preferences, so both paths see the same fields and result intent.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Set in onCreatePreferences from the application's provider. It is run through ActionRunner
     * in onStart and again after each SaveHomeChannelResult event.
     */
    public LoadHomeChannel homeChannelUseCase;
    /**
     * Extra names put on the result intent by setResultWithExtra, built from the fully qualified
     * class name, e.g. app.ui.SettingsFragment.INTENT_THEME_CHANGED.
     */
    public static final String THEME_CHANGED_ACTION = SettingsFragment.class.getName() + ".INTENT_THEME_CHANGED";
    public static final String REFRESH_ACTION = SettingsFragment.class.getName() + ".INTENT_REFRESH";

    /**
     * Inflates R.xml.preferences, attaches it to the manager, and optionally narrows it to the
     * nested screen keyed by rootKey. It then installs that screen and wires the click and visibility
     * rules. It must run after super.onCreate, otherwise the null check throws.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must come first: every findPreference call below looks in the screen this call installs,
        // and a miss throws.
        setPreferencesFromResource(R.xml.preferences, rootKey);

        // This must be assigned before onStart() runs, because onStart() passes homeChannelUseCase to
        // ActionRunner.run.
        homeChannelUseCase = (LoadHomeChannel) ((BulkNaviApplication)requireActivity().getApplicationContext())
                .appComponent.loadLastBrowsedChannelProvider.get();

        // The summary is a fixed literal; it is not read from build or package data.
        findPreference(getString(R.string.library_version)).setSummary("2.3.0");
        // Every key wired here has a matching branch in onPreferenceClick(); a key added without
        // one makes onPreferenceClick() return false.
        findPreference(getString(R.string.licenses)).setOnPreferenceClickListener(this);
        // Clicks on these entries all come back to this fragment's onPreferenceClick, which tells
        // them apart only by key.
        findPreference(getString(R.string.rating)).setOnPreferenceClickListener(this);

        findPreference(getString(R.string.feedback)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.privacy_policy_url)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.set_home_channel)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.set_favorite_channels)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.access_channel_edit_url)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.clear_cache)).setOnPreferenceClickListener(this);

        // Both preferences are shown only when the additional package is installed
        boolean isChannelEdit;
        {
            Context appCtx = requireContext();
            // An empty resource value means there is no package to look for, so both entries stay
            // hidden without a PackageManager query.
            String channelEditPackage = appCtx.getResources().getString(R.string.additional_package_channel_edit);
            if (!TextUtils.isEmpty(channelEditPackage)) {
                try {
                    // Called only for its exception: the returned info is ignored, and
                    // NameNotFoundException means the package is not installed.
                    appCtx.getPackageManager().getApplicationInfo(channelEditPackage, PackageManager.GET_META_DATA);
                    isChannelEdit = true;
                } catch (PackageManager.NameNotFoundException e) {
                    isChannelEdit = false;
                }
            } else {
                isChannelEdit = false;
            }
        }
        // setVisible(false) hides an entry but keeps it in the screen, so findPreference still
        // finds it later.
        findPreference(getString(R.string.additional_package_settings)).setVisible(isChannelEdit);
        findPreference(getString(R.string.reset_read_articles)).setVisible(isChannelEdit);
    }

    /**
     * Looks the key up in the screen held by the manager. It never returns null: a missing
     * manager, a missing screen or an unknown key throws NullPointerException.
     */
    public final Preference findPreference(String settingKey) {
        Preference preference = super.findPreference(settingKey);
        Objects.requireNonNull(preference);
        return preference;
    }

    // The extras set so far: a theme change and a refresh flag both reach the main screen.
    private final Intent resultData = new Intent();

    /**
     * Sets RESULT_OK with a boolean extra named by action, added to the extras of earlier calls.
     */
    public final void setResultWithExtra(String action) {
        // The same intent object is reused. After a theme change and then a sources update, the
        // result holds both THEME_CHANGED_ACTION and REFRESH_ACTION set to true.
        Intent intent = resultData;
        intent.putExtra(action, true);
        // Only the activity's result is set here; nothing finishes the activity, so the flags
        // reach the caller whenever it does finish.
        requireActivity().setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Bus registration is paired with unregistration in onStop(). The homeChannelUseCase action reruns
     * on every start.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBusHelper.register(this);
        // From here on onSharedPreferenceChanged runs for each key written to these preferences.
        // The handler filters by key and ignores changes while the fragment is not added.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // The outcome arrives as a LoadHomeChannelResult in onGetHomeChannelUseCaseCompleted,
        // which fills in the home channel summary.
        ActionRunner.run(this.homeChannelUseCase, null);
    }

    /**
     * Undoes the bus registration made in onStart, so each start registers once.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBusHelper.unregister(this);
    }

    /**
     * Returns true for every key it handles, whatever the outcome, and false when the fragment is
     * not added or the key is unknown.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // getString needs an attached fragment, so while detached nothing is looked up and the
        // method falls through to false.
        if (isAdded()) {
            // Each branch calls equals on the resource string, so a preference with a null key
            // falls through every branch to false.
            if (getString(R.string.licenses).equals(preference.getKey())) {
                AnalyticsLogger.instance.logEvent("ACTION", "SHOW_LICENSE");

                // Not null here, because isAdded() was checked above.
                FragmentActivity activity = getActivity();

                final String title              = activity.getString(R.string.licenses_dialog_title);
                final String closeText = activity.getString(R.string.licenses_dialog_button);
                // The style sheet of the notices page.
                final String noticesCssStyle    = activity.getString(R.string.licenses_dialog_close);

                Notices notices = new Notices();
                notices.addNotice(new Notice(
                        "OkHttp",
                        "http://square.github.io/okhttp",
                        "Copyright (C) 2016 Square, Inc.",
                        new ApacheSoftwareLicense20()));
                notices.addNotice(new Notice(
                        "Okio",
                        "https://github.com/square/okio",
                        "Copyright (C) 2016 Square, Inc.",
                        new ApacheSoftwareLicense20()));
                notices.addNotice(new Notice(
                        "Picasso",
                        "https://github.com/square/picasso",
                        "Copyright (C) 2013 Square, Inc.",
                        new ApacheSoftwareLicense20()));
                notices.addNotice(new Notice(
                        "Timber",
                        "https://github.com/JakeWharton/timber",
                        "Copyright 2013 Jake Wharton",
                        new ApacheSoftwareLicense20()));
                notices.addNotice(new Notice(
                        "Butter Knife",
                        "https://github.com/JakeWharton/butterknife",
                        "Copyright 2013 Jake Wharton",
                        new ApacheSoftwareLicense20()));
                notices.addNotice(new Notice(
                        "ThreeTen Android Backport",
                        "https://github.com/JakeWharton/ThreeTenABP",
                        "Copyright (C) 2015 Jake Wharton",
                        new ApacheSoftwareLicense20()));
                notices.addNotice(new Notice(
                        "ThreeTen backport project",
                        "https://github.com/ThreeTen/threetenbp",
                        "Copyright (c) 2007-present, Stephen Colebourne & Michael Nascimento Santos",
                        new BSD3ClauseLicense()));
                notices.addNotice(new Notice(
                        "Guava",
                        "https://github.com/google/guava",
                        "Copyright (C) 2008 The Guava Authors",
                        new ApacheSoftwareLicense20()));
                notices.addNotice(new Notice(
                        "Dagger 2",
                        "https://github.com/google/dagger",
                        "Copyright 2012 Square, Inc. Copyright 2012 Google, Inc.",
                        new ApacheSoftwareLicense20()));
                notices.addNotice(new Notice(
                        "EventBus",
                        "https://github.com/greenrobot/EventBus",
                        "Copyright (C) 2012-2016 Markus Junginger, greenrobot (http://greenrobot.org)",
                        new ApacheSoftwareLicense20()));
                notices.addNotice(new Notice(
                        "greenDAO",
                        "https://github.com/greenrobot/greenDAO",
                        "Copyright (C) 2012-2016 Markus Junginger, greenrobot (http://greenrobot.org)",
                        new ApacheSoftwareLicense20()));
                notices.addNotice(new Notice(
                        "ProgressMenuItem",
                        "https://github.com/hotchemi/ProgressMenuItem",
                        "Copyright 2014 Shintaro Katafuchi",
                        new ApacheSoftwareLicense20()));
                notices.addNotice(new Notice(
                        "SmoothProgressBar",
                        "https://github.com/castorflex/SmoothProgressBar",
                        "Copyright 2014 Antoine Merle",
                        new ApacheSoftwareLicense20()));
                notices.addNotice(new Notice(
                        "Android-ObservableScrollView",
                        "https://github.com/ksoichiro/Android-ObservableScrollView",
                        "Copyright 2014 Soichiro Kashima",
                        new ApacheSoftwareLicense20()));
                    	// MIT and BSD entries use their own license classes; giving an entry the
                    	// wrong class shows the wrong license text.
                    	notices.addNotice(new Notice(
                    		"Material Dialogs",
                    		"https://github.com/afollestad/material-dialogs",
                    		"Copyright (c) 2014-2016 Aidan Michael Follestad",
                    		new MITLicense()));
                notices.addNotice(new Notice(
                        "Android-Iconics",
                        "https://github.com/mikepenz/Android-Iconics",
                        "Copyright 2016 Mike Penz",
                        new ApacheSoftwareLicense20()));
                notices.addNotice(new Notice(
                        "Material design icons",
                        "https://github.com/google/material-design-icons",
                        "Copyright Google",
                        new ApacheSoftwareLicense20()));
                    	notices.addNotice(new Notice(
                    		"jsoup",
                    		"https://github.com/jhy/jsoup",
                    		"Copyright (c) 2009-2018 Jonathan Hedley <jonathan@hedley.net>",
                    		new MITLicense()));
                    	notices.addNotice(new Notice(
                    		"FastImageSize",
                    		"https://github.com/qstumn/FastImageSize",
                    		"Copyright (c) 2017 Rorbin Qiu",
                    		new MITLicense()));
                    	notices.addNotice(new Notice(
                    		"Greedo Layout for Android",
                    		"https://github.com/500px/greedo-layout-for-android",
                    		"Copyright (c) 2016 500px",
                    		new MITLicense()));
                notices.addNotice(new Notice(
                        "Floating Action Button Speed Dial",
                        "https://github.com/leinardi/FloatingActionButtonSpeedDial",
                        "Copyright 2019 Roberto Leinardi.",
                        new ApacheSoftwareLicense20()));
                notices.addNotice(new Notice(
                        "LicensesDialog",
                        "https://github.com/PSDev/LicensesDialog",
                        "Copyright 2013-2016 Philip Schiffer",
                        new ApacheSoftwareLicense20()));
                
                // ライセンス表示
                // A failure while rendering the license HTML is rethrown as IllegalStateException
                // rather than showing an empty dialog.
                // The dark setting is applied only when the feature check passes; the value chosen
                // follows whether the configuration is in night mode.
                // The HTML is loaded from memory with no base URL.
                new LicensesDialog.Builder(activity)
                        .setNotices(notices)
                        .setTitle(title)
                        .setCloseText(closeText)
                        .setNoticesCssStyle(noticesCssStyle)
                        .setEnableDarkMode(true)
                        .build()
                        .show();
                return true;
            }
            else if (getString(R.string.rating).equals(preference.getKey())) {
                AnalyticsLogger.instance.logEvent("ACTION", "RATING");
                // The hosting activity is passed to FragmentNavigator, which decides how the
                // rating screen is shown.
                FragmentNavigator.showRatingView(requireActivity());

                return true;
            }
            else if (getString(R.string.feedback).equals(preference.getKey())) {
                AnalyticsLogger.instance.logEvent("ACTION", "FEEDBACK");
                // Same pattern as the rating branch: log the event, then hand the activity to
                // FragmentNavigator.
                FragmentNavigator.showFeedbackView(requireActivity());

                return true;
            }
            else if (getString(R.string.privacy_policy_url).equals(preference.getKey())) {
                AnalyticsLogger.instance.logEvent("ACTION", "PRIVACY_POLICY");
                Activity activity = requireActivity();
                // If no app can open the URL, startActivity throws ActivityNotFoundException. It
                // is logged and the click still counts as handled, so the user sees nothing.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://app-vendor.example/privacy.html")));
                    return true;
                } catch (ActivityNotFoundException e) {
                    Timber.w(e);
                    return true;
                }
            }
            else if (getString(R.string.set_home_channel).equals(preference.getKey())) {
                // Only builds a ChannelPickerController and runs its channelRepository. A
                // SaveHomeChannelResult event, whatever posts it, reloads the summary through
                // onUpdateHomeChannelUseCaseCompleted.
                ActionRunner.run(new ChannelPickerController(getActivity()).channelRepository, null);

                return true;
            }
            else if (getString(R.string.set_favorite_channels).equals(preference.getKey())) {
                // Same pattern as the home channel branch, using the favorite channel picker's
                // repository.
                ActionRunner.run(new FavoriteChannelPicker(getActivity()).channelRepository, null);

                return true;
            }
            else if (getString(R.string.access_channel_edit_url).equals(preference.getKey())) {
                MaterialDialog dialog = new InAppMessageHandler(getActivity()).dialog;
                // A null dialog shows nothing, yet the click is still reported as handled.
                if (dialog != null) dialog.show();

                return true;
            }
            else if (getString(R.string.clear_cache).equals(preference.getKey())) {
                // The hosting activity serves as the context; isAdded() above makes it non-null.
                Context ctx = getActivity();

                // キャッシュをクリアする
                try {
                    // A throwaway WebView is built only to reach its clearing methods. WebView
                    // must be created on the main thread, which is where preference clicks arrive.
                    WebView webView = new WebView(ctx);
                    webView.clearCache(true);
                    webView.clearFormData();
                    webView.clearHistory();
                    // Drops every stored cookie for every site, not just those of pages loaded in
                    // this app.
                    CookieManager.getInstance().removeAllCookie();

                    // getParent() of the files directory is the app's data directory, so this
                    // names its app_webview folder. File's parent-child constructor joins the
                    // leading slash into a plain child path.
                    File appWebViewDir = new File(ctx.getFilesDir().getParent(), "/app_webview");
                    // The guard skips the delete when the folder is missing or is a plain file.
                    if (appWebViewDir.exists() && appWebViewDir.isDirectory()) {
                        FragmentNavigator.deleteRecursively(appWebViewDir);
                    }

                    // The same guard applies to the app's cache directory.
                    File cacheDir = ctx.getCacheDir();
                    if (cacheDir.exists() && cacheDir.isDirectory()) {
                        FragmentNavigator.deleteRecursively(cacheDir);
                    }

                    // The image cache of the shared Picasso instance is cleared last, so a failure
                    // in any earlier step leaves it untouched.
                    PicassoTools.clearCache(Picasso.get());
                } catch (Exception e) {
                    Timber.e(e);
                    messaging.ToastHelper.show(new Object[]{}, R.string.clear_cache_failed);
                    return true;
                }

                messaging.ToastHelper.show(new Object[]{}, R.string.clear_cache_completed);
                return true;
            }
        }

        return false;
    }

    /**
     * Runs on the main thread for each completed home-channel load. A failed result or a detached
     * fragment leaves the summary as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetHomeChannelUseCaseCompleted(LoadHomeChannelResult event) {
        if (isAdded() && event.isSuccess()) {
            // Only successful events get this far, and their data must be a Channel or the cast
            // throws ClassCastException.
            Channel channel = (Channel) event.data;
            findPreference(getString(R.string.set_home_channel)).setSummary(channel.name);
        }
    }

    /**
     * Reruns the action that onStart() starts, after any home channel update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateHomeChannelUseCaseCompleted(SaveHomeChannelResult event) {
        ActionRunner.run(this.homeChannelUseCase, null);
    }

    /**
     * A sources update only sets the refresh flag on the result; nothing on this screen changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateArticleSourcesUseCaseCompleted(UpdateArticleSourcesResult event) {
        setResultWithExtra(REFRESH_ACTION);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetMuteArticlesUseCaseCompleted(ResetMuteArticlesResult event) {
        // A reset of read records both flags a refresh for the caller and confirms with a toast.
        setResultWithExtra(REFRESH_ACTION);
        messaging.ToastHelper.show(new Object[]{}, R.string.read_record_reset_message);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (isAdded()) {
            if (getString(R.string.reset_read_articles).equals(key)) {
                // The application context is passed, so the command does not hold on to the
                // activity.
                PurgeMuteArticlesJobCachedWorker.sendCommand(requireActivity().getApplicationContext());
            }
            else if (getString(R.string.pref_js_key).equals(key)) {
                // The new value is read with a default of true. A key removed from the file also
                // fires this callback and logs ENABLE.
                AnalyticsLogger.instance.logEvent("ACTION", "SWITCH_JS",
                        (preferences.getBoolean(key, true) ? "ENABLE" : "DISABLE"));
            }
            else if (getString(R.string.pref_thumbnail_key).equals(key)) {
                // Same default-true read as the JS switch: a removed key logs SHOW.
                AnalyticsLogger.instance.logEvent("ACTION", "SWITCH_THUMBNAIL",
                        (preferences.getBoolean(key, true) ? "SHOW" : "HIDE"));
            }
            else if (getString(R.string.pref_theme_key).equals(key)) {
                // The theme flag goes on the shared result intent; no theme is applied on this
                // screen.
                setResultWithExtra(THEME_CHANGED_ACTION);
            }
        }
    }
}
