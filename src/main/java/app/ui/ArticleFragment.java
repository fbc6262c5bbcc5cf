/*
 * Shows one article page in a web view with pull-to-refresh, a refresh button, a progress bar, a
 * banner ad and an options menu. The page URL comes from the arguments, where an Article under
 * BUNDLE_ARTICLE takes priority over a plain string under BUNDLE_URL. Each onResume registers for
 * bus events and runs the setting load. Its result applies the JavaScript flag and, while the web
 * view has no URL yet, loads the page. The menu can switch JavaScript, reload, open the page's
 * images in ImageListFragment, or open the current URL in a browser. Leaving by the up button
 * first offers a rating dialog or an interstitial ad.
 */
package app.ui;

import ads.AdPlacements;
import analytics.AnalyticsLogger;
import bus.EventBusHelper;
import device.DeviceUtils;
import di.ComponentHolder;
import dialog.DialogFactory;
import dialogcallback.DialogCallback;
import usecase.ActionRunner;
import usecase.SaveImageResult;
import usecase.LoadSettingResult;
import usecase.SaveSettingResult;
import navigation.FragmentNavigator;
import promptcallback.DetailAdCloseListener;
import rating.DetailInterstitial;
import review.ReviewPreferences;
import task.LoadUrlTask;
import config.AdConfig;
import app.zenrirex.interstitial.AdfurikunInterstitialAdapter;
import timber.log.Timber;
import app.data.command.LoadSetting;
import app.data.command.SaveImage;
import app.data.command.SaveSetting;
import widget.ReviewDialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import net.pelbera.bulknavi.BulkNaviApplication;
import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.domain.entity.Article;
import net.pelbera.bulknavi.domain.entity.Setting;
import net.pelbera.bulknavi.presentation.view.ArticleWebView;
import net.pelbera.bulknavi.presentation.view.banner.CustomBannerAdContainer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleFragment extends Fragment
                             implements SwipeRefreshLayout.OnRefreshListener, ArticleWebView.WebViewCallback, ObservableScrollViewCallbacks, ArticleWebView.SaveImageCallback, View.OnCreateContextMenuListener, View.OnClickListener {

    /**
     * Key for the cached Setting in saved state. The class-name prefix keeps it apart from keys of
     * other classes in the same bundle.
     */
    public static final String BUNDLE_SETTING = ArticleFragment.class.getName() + ".BUNDLE_SETTING";

    /**
     * Argument key for a serializable Article. When it is present, its url and title take priority
     * over BUNDLE_URL, both for loading and for the image list.
     */
    public static final String BUNDLE_ARTICLE = ArticleFragment.class.getName() + ".BUNDLE_ARTICLE";

    /**
     * Argument key for a plain URL string, read only when no Article is given. In that case the
     * same string also serves as the image list title.
     */
    public static final String BUNDLE_URL = ArticleFragment.class.getName() + ".BUNDLE_URL";

    public Toolbar toolbar;

    public SwipeRefreshLayout swipeRefresh;

    public ArticleWebView webView;

    public SmoothProgressBar progressBar;

    public CustomBannerAdContainer adContainer;

    public FloatingActionButton fab;

    public SaveImage saveImageUseCase;

    public LoadSetting settingUseCase;

    public SaveSetting javaScriptUseCase;

    /**
     * Image URL to save once the storage request with code 7777 is granted.
     * onRequestPermissionsResult clears it after every result, whatever the request code.
     */
    public String pendingImageUrl;

    /**
     * Last known setting, either restored from saved state or replaced by each successful settings
     * load. It is null until one of these happens, and onPrepareOptionsMenu treats null as
     * JavaScript off.
     */
    public Setting setting;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The use cases come from the application's component, so the application object must be a
        // BulkNaviApplication or this cast throws ClassCastException.
        ComponentHolder appComponent = ((BulkNaviApplication) requireContext().getApplicationContext()).appComponent;
        saveImageUseCase = (SaveImage) appComponent.saveImageProvider.get();
        settingUseCase = (LoadSetting) appComponent.loadSettingProvider.get();
        javaScriptUseCase = (SaveSetting) appComponent.saveSettingProvider.get();

        // Without this call the fragment's onCreateOptionsMenu, onPrepareOptionsMenu and
        // onOptionsItemSelected are not invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Restoring the setting here lets onPrepareOptionsMenu show the matching JavaScript item
        // before the fresh settings result arrives.
        if (savedInstanceState != null) {

            this.setting = (Setting)savedInstanceState.getSerializable(BUNDLE_SETTING);
        }
    }

    @Override
    public final void onResume() {

        super.onResume();

        // Registration comes before the settings run, so onGetSettingUseCaseCompleted is already
        // subscribed when that result is posted. The unregister in onPause undoes it.
        EventBusHelper.register(this);

        // Load the latest setting
        ActionRunner.run(settingUseCase, null);

        // The banner may not exist yet, so it is resumed only when present.
        if (adContainer.bannerAd != null) {

            adContainer.bannerAd.resume();
        }
    }

    @Override
    public final void onPause() {

        super.onPause();

        EventBusHelper.unregister(this);

        Activity activity = getActivity();
        if (activity != null) {

            // Closes an open overflow menu so that it does not stay up while the fragment is
            // paused.
            activity.closeOptionsMenu();
        }

        // The refresh indicator started by a pull or the button is cleared here as well as when the
        // page has finished, so leaving a page that is still loading stops it too.
        swipeRefresh.setRefreshing(false);

        if (adContainer.bannerAd != null) {

            adContainer.bannerAd.pause();
        }
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();

        // webView is still null if onCreateView never ran. Once destroy is called, the WebView
        // must not be used again.
        if (webView != null) {

            webView.destroy();
        }

        if (adContainer != null && adContainer.bannerAd != null) {

            adContainer.bannerAd.detach(adContainer);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_article, container, false);
        toolbar = layout.findViewById(R.id.toolbar);
        swipeRefresh = layout.findViewById(R.id.swipe_refresh);
        webView = layout.findViewById(R.id.web_view);
        progressBar = layout.findViewById(R.id.progress_bar);
        adContainer = layout.findViewById(R.id.ad_container);
        fab = layout.findViewById(R.id.fab);

        // The toolbar becomes the activity's action bar with an up arrow, which arrives in
        // onOptionsItemSelected as android.R.id.home.
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        if (activity != null) {

            activity.setSupportActionBar(toolbar);

            ActionBar ab = activity.getSupportActionBar();
            if (ab != null) {

                ab.setDisplayHomeAsUpEnabled(true);
            }

            float elevation = getResources().getDimension(R.dimen.appbar_elevation);
            ViewCompat.setElevation(toolbar, elevation);
        }

        // The web view reports progress, page start and finish, scrolling, image saves and
        // context-menu creation back to this fragment.
        webView.setWebViewCallback(this);
        webView.setScrollViewCallbacks(this);
        webView.setSaveImageCallback(this);
        webView.setOnCreateContextMenuListener(this);

        FragmentNavigator.configureRefreshLayout(requireActivity(), swipeRefresh);

        // The pull gesture calls onRefresh, which reloads the page.
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setEnabled(true);

        int adSize;
        // Banner type depends on screen size. For example, isLargeScreen false selects
        // ad_type_small_smartphone, while true selects ad_type_large_smartphone.
        if (!DeviceUtils.isLargeScreen) {

            adSize = getResources().getInteger(R.integer.ad_type_small_smartphone);
        }
        else {

            adSize = getResources().getInteger(R.integer.ad_type_large_smartphone);
        }

        adContainer.setAdSize(adSize);
        
        fab.setOnClickListener(this);

        // White refresh icon for the floating action button
        IconicsDrawable refreshIcon = new IconicsDrawable(requireActivity());
        refreshIcon.icon(GoogleMaterial.Icon.gmd_refresh);
        Context iconContext = requireActivity();
        ColorStateList iconColors = ColorStateList.valueOf(iconContext.getColor(android.R.color.white));
        if (iconColors != null) {

            refreshIcon.color(iconColors);
        }

        int iconSize = iconContext.getResources().getDimensionPixelSize(R.dimen.fab_icon_size);
        refreshIcon.sizePx(iconSize);
        fab.setImageDrawable(refreshIcon);

        // The button starts hidden. onScrollChanged shows it, and a tap hides it again.
        fab.hide();

        return layout;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {

        // Only the setting is saved. The URL is read from the arguments again after re-creation.
        outState.putSerializable(BUNDLE_SETTING, this.setting);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_article, menu);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {

        // Exactly one of the two JavaScript items is visible: the one that flips the current
        // state. Enabled shows only "disable"; disabled or a null setting shows only "enable".
        if (this.setting != null && this.setting.isJavaScriptEnabled) {

            menu.findItem(R.id.enable_javascript).setVisible(false);
            menu.findItem(R.id.disable_javascript).setVisible(true);
        }
        else {

            menu.findItem(R.id.enable_javascript).setVisible(true);
            menu.findItem(R.id.disable_javascript).setVisible(false);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home: {

                // Up first offers the rating dialog or the interstitial, then pops this fragment.
                // The pop happens whether or not anything was shown.
                showReviewPromptIfNeeded();

                // Pop this fragment from the back stack
                FragmentManager fragmentManager = getFragmentManager();
                // getFragmentManager returns null when the fragment is not attached, and in that
                // case nothing is popped.
                if (fragmentManager != null) {

                    fragmentManager.popBackStack();
                }

                break;
            }

            case R.id.reload:

                reloadPage();

                break;

            case R.id.images:

                FragmentActivity activity = getActivity();

                // Open the image list of this page
                String url = null;
                Bundle arguments = getArguments();
                if (arguments != null) {

                    if (arguments.getSerializable(BUNDLE_ARTICLE) != null) {

                        url = ((Article)arguments.getSerializable(BUNDLE_ARTICLE)).url;
                    } else if (arguments.getString(BUNDLE_URL) != null) {

                        url = arguments.getString(BUNDLE_URL);
                    }
                }

                String title = null;
                arguments = getArguments();
                if (arguments != null) {

                    if (arguments.getSerializable(BUNDLE_ARTICLE) != null) {

                        title = ((Article)arguments.getSerializable(BUNDLE_ARTICLE)).title;
                    } else if (arguments.getString(BUNDLE_URL) != null) {

                        title = arguments.getString(BUNDLE_URL);
                    }
                }

                ImageListFragment imageListFragment = new ImageListFragment();
                arguments = new Bundle();
                arguments.putString(ImageListFragment.BUNDLE_URL, url);
                arguments.putString(ImageListFragment.BUNDLE_TITLE, title);
                imageListFragment.setArguments(arguments);

                FragmentNavigator.replaceFragment(activity, imageListFragment);

                break;

            case R.id.app_bar_open_in_browser:

                AnalyticsLogger.instance.logEvent("ACTION", "BROWSE_BY_DETAIL_MENU");
                // This opens the web view's current URL, which can differ from the argument URL
                // after in-page navigation.
                FragmentNavigator.openUrl(getActivity(), webView.getUrl());

                break;

            case R.id.enable_javascript:

                AnalyticsLogger.instance.logEvent("ACTION", "SWITCH_JS", "ENABLE");
                // The result returns in onUpdateJavaScriptSettingUseCaseCompleted, which applies
                // the flag and reloads. The menu items switch on the next onPrepareOptionsMenu.
                ActionRunner.run(javaScriptUseCase, Boolean.TRUE);

                break;

            case R.id.disable_javascript:

                AnalyticsLogger.instance.logEvent("ACTION", "SWITCH_JS", "DISABLE");
                ActionRunner.run(javaScriptUseCase, Boolean.FALSE);

                break;

            default:

                break;
        }

        return false;
    }

    /**
     * Shows the rating dialog when it was not dismissed, the prompt level is below 3 and the use
     * count has reached level × 3. Level 1 needs 3 uses, level 2 needs 6, and level 3 or more
     * never matches. Missing keys default to level 1 and count 0. Otherwise DetailInterstitial is used,
     * but only if it has not been shown yet and the current screen is named "detail".
     */
    public final void showReviewPromptIfNeeded() {

        // Show review dialog
        FragmentActivity activity = getActivity();
        if (activity != null) {

            ReviewPreferences reviewPreferences = ReviewPreferences.INSTANCE;
            boolean shouldShow;
            int promptLevel;
            // promptLevel is assigned inside the condition. Short-circuiting skips the later reads
            // once an earlier test fails, so the use count is compared only for a level below 3.
            if (!reviewPreferences.prefs.getBoolean(ReviewPreferences.KEY_DISMISSED, false)
                    && (promptLevel = reviewPreferences.prefs.getInt(ReviewPreferences.KEY_PROMPT_LEVEL, 1)) < 3
                    && reviewPreferences.prefs.getInt(ReviewPreferences.KEY_USE_COUNT, 0) >= promptLevel * 3) {

                shouldShow = true;
            }
            else {

                shouldShow = false;
            }

            Timber.d("matchCondition: %s", shouldShow);

            if (shouldShow) {

                // If the factory yields no dialog, nothing is shown, because the DetailInterstitial
                // fallback sits in the else branch.
                ReviewDialog dialog = (ReviewDialog) new DialogFactory(activity, new DialogCallback(12)).dialog;
                if (dialog != null) {

                    dialog.show();
                    return;
                }
            }
            else if (DetailInterstitial.shownCount < 1 && "detail".equals(AdConfig.getInstance().getPlacement())) {

                // The interstitial is considered only when the rating condition is false. A true
                // condition whose factory returns no dialog shows nothing.
                AdfurikunInterstitialAdapter.INSTANCE.showAd(AdPlacements.DETAIL, activity, new DetailAdCloseListener(28));
            }
        }
    }

    @Override
    public final void onRefresh() {

        // The pull gesture turns on the refresh indicator itself. onPageFinished or onPause clears
        // it.
        reloadPage();
    }

    @Override
    public final void onClick(View v) {

        switch (v.getId()) {

            case R.id.fab:

                fab.hide();
                // The indicator is switched on by hand because the button does not go through the
                // swipe gesture. onPageFinished clears it.
                swipeRefresh.setRefreshing(true);
                reloadPage();

                break;
        }
    }

    /**
     * Shared by the pull gesture, the button, the reload menu item and the JavaScript result. Each
     * reload is logged once before WebView.reload runs.
     */
    public final void reloadPage() {

        AnalyticsLogger.instance.logEvent("ACTION", "RELOAD");
        webView.reload();
    }

    @Override
    public final void onProgressChanged(int progress) {

        // For example, progress 40 shows the bar and progress 100 hides it. onPageFinished hides
        // it in any case.
        progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onPageStarted(String url) {

        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPageFinished(String url) {

        progressBar.setVisibility(View.GONE);
        // Clears the indicator whether the reload came from the pull gesture or from the button.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * The refresh button appears once the page is scrolled; a tap hides it again.
     */
    @Override
    public final void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

        fab.show();
    }

    /**
     * Touch start and end need no handling. Only scroll changes, through onScrollChanged, affect
     * the button.
     */
    @Override
    public final void onDownMotionEvent() {
    }

    @Override
    public final void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSettingUseCaseCompleted(LoadSettingResult result) {

        // A failed result changes nothing: no URL is loaded and the cached setting stays as it
        // was.
        if (result.isSuccess()) {

            this.setting = (Setting) result.data;
            webView.setJavaScriptEnabled(this.setting.isJavaScriptEnabled);

            // TextUtils.isEmpty is true for both null and "", so the page loads only while the web
            // view has no URL. Later resumes just reapply the JavaScript flag without reloading.
            if (TextUtils.isEmpty(webView.getUrl())) {

                // Load URL
                String url = null;
                Bundle arguments = getArguments();
                if (arguments != null) {

                    if (arguments.getSerializable(BUNDLE_ARTICLE) != null) {

                        url = ((Article) arguments.getSerializable(BUNDLE_ARTICLE)).url;
                    } else if (arguments.getString(BUNDLE_URL) != null) {

                        url = arguments.getString(BUNDLE_URL);
                    }
                }

                // An Article whose url is "" counts as missing, just like absent arguments. It
                // produces the toast and a pop, and when there is no fragment manager the screen
                // stays blank.
                if (TextUtils.isEmpty(url)) {

                    messaging.ToastHelper.show(new Object[0], R.string.alert_failed_to_get_article);

                    // Leave this screen when there is no URL to show
                    FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager != null) {

                        fragmentManager.popBackStack();
                        return;
                    }
                } else {

                    // The load is posted to the web view's queue to run 20 ms later, rather than
                    // run at once.
                    webView.postDelayed(new LoadUrlTask(13, this, url), 20L);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateJavaScriptSettingUseCaseCompleted(SaveSettingResult result) {

        if (result.isSuccess()) {

            // Updates the cached setting in place so onPrepareOptionsMenu shows the matching item.
            // The settings result may not have arrived yet.
            if (this.setting == null) {

                this.setting = new Setting();
            }
            // result.data must be a non-null Boolean, or unboxing throws. The reload then redraws
            // the page under the new JavaScript flag.
            this.setting.isJavaScriptEnabled = (Boolean) result.data;
            webView.setJavaScriptEnabled(this.setting.isJavaScriptEnabled);
            reloadPage();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case 7777: {

                // The request was cancelled (empty array is passed).
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Save the image because the permission was made available.
                    if (this.pendingImageUrl != null) {

                        ActionRunner.run(saveImageUseCase, this.pendingImageUrl);
                    }
                }

                break;
            }

            default:

                break;
        }

        // Reset
        this.pendingImageUrl = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveImageUseCaseCompleted(SaveImageResult result) {

        // ImageListFragment has the same handler. Each fragment registers in onResume and
        // unregisters in onPause.
        if (result.isSuccess()) {

            messaging.ToastHelper.show(new Object[0], R.string.alert_completed_saving_file);
        } else {

            messaging.ToastHelper.show(new Object[0], R.string.alert_failed);
        }
    }
}
