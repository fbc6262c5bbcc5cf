/*
 * Shows the article page and keeps its JavaScript switch in step with the stored setting. onCreate
 * takes three use cases from the application component, and onCreateView binds the views and wires
 * the web view, refresh layout and reload button back to this fragment. Each onResume registers on
 * the event bus and runs the load-setting action. Its result applies the JavaScript flag and, the
 * first time only, loads the article URL or leaves with an error toast. javaScriptSetting is the
 * shared state: the menu items, the saved instance state and the toggle results all read or write
 * it, and leaving by back or up may first show a review prompt or an interstitial.
 */
package net.pelbera.bulknavi.presentation.fragment;

import android.app.Activity;
import android.content.pm.PackageManager;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ads.AdPlacements;
import analytics.AnalyticsLogger;
import app.data.command.LoadSetting;
import app.data.command.SaveImage;
import app.data.command.SaveSetting;
import app.ui.ImageListFragment;
import bus.EventBusHelper;
import di.ComponentHolder;
import dialog.DialogFactory;
import dialogcallback.DialogCallback;
import navigation.FragmentNavigator;
import promptcallback.DetailAdCloseListener;
import rating.DetailInterstitial;
import review.ReviewPreferences;
import task.LoadUrlTask;
import timber.log.Timber;
import config.AdConfig;
import app.zenrirex.interstitial.AdfurikunInterstitialAdapter;
import usecase.ActionRunner;
import usecase.LoadSettingResult;
import usecase.SaveImageResult;
import usecase.SaveSettingResult;
import widget.ReviewDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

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

import helper.app.common.AppHelper;

/**
 * Shows one article in a web view, with swipe-to-reload, a reload button, a banner and an options
 * menu. The article comes from the arguments: an Article under ARTICLE_KEY, otherwise a URL
 * string under URL_KEY.
 */
public class DetailFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ArticleWebView.WebViewCallback, ObservableScrollViewCallbacks, ArticleWebView.SaveImageCallback, View.OnClickListener {

    /**
     * Prefixing each key with the class name keeps it apart from other entries in the same bundle;
     * this key is used only for the saved instance state.
     */
    public static final String SETTING_KEY = DetailFragment.class.getName() + ".BUNDLE_SETTING";

    /**
     * getArticleUrl and the image-grid title both read this key first and fall back to URL_KEY
     * only when no Article is stored.
     */
    public static final String ARTICLE_KEY = DetailFragment.class.getName() + ".BUNDLE_ARTICLE";

    public static final String URL_KEY = DetailFragment.class.getName() + ".BUNDLE_URL";

    @BindView(R.id.tool_bar)
    public Toolbar toolbar;
    @BindView(R.id.detail_article_web_view_container)
    public SwipeRefreshLayout webViewContainer;
    @BindView(R.id.detail_article_web_view)
    public ArticleWebView articleWebView;
    @BindView(R.id.detail_progress)
    public SmoothProgressBar progressBar;
    @BindView(R.id.ad_banner)
    public CustomBannerAdContainer bannerAdContainer;
    @BindView(R.id.detail_article_fab)
    public FloatingActionButton floatingActionButton;

    /**
     * Null until the first load-setting or save-setting result arrives; onPrepareOptionsMenu
     * treats null as JavaScript off.
     */
    public Setting javaScriptSetting;
    public SaveImage saveImageUseCase;
    public LoadSetting getSettingUseCase;
    public SaveSetting updateJavaScriptSettingUseCase;

    /**
     * Read and cleared by onRequestPermissionsResult for request code 7777.
     */
    public String pendingSaveImageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context must be a BulkNaviApplication, and each provider's result is
        // cast to the use case type this fragment stores.
        ComponentHolder component = ((BulkNaviApplication) requireContext().getApplicationContext()).appComponent;
        saveImageUseCase = (SaveImage) component.saveImageProvider.get();
        getSettingUseCase = (LoadSetting) component.loadSettingProvider.get();
        updateJavaScriptSettingUseCase = (SaveSetting) component.saveSettingProvider.get();

        // Without this call onCreateOptionsMenu and onPrepareOptionsMenu are not invoked for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_detail, container, false);
        // Fills the @BindView fields through DetailFragment_ViewBinding; every bound field used
        // below depends on this running first.
        ButterKnife.bind(this, contentView);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            toolbar.setElevation(getResources().getDimension(R.dimen.tool_bar_elevation));
        }

        articleWebView.setWebViewCallback(this);
        articleWebView.setScrollViewCallbacks(this);
        articleWebView.setSaveImageCallback(this);
        // Fragment implements View.OnCreateContextMenuListener, so a long press on the web view
        // goes to this fragment's onCreateContextMenu.
        articleWebView.setOnCreateContextMenuListener(this);

        FragmentNavigator.configureRefreshLayout(requireActivity(), webViewContainer);
        webViewContainer.setOnRefreshListener(this);

        webViewContainer.setEnabled(true);

        // When AppHelper.adFree is set, the banner gets the "none" type instead of the detail-page
        // type.
        int type = !AppHelper.adFree ? getResources().getInteger(R.integer.detail_page_banner_type) : getResources().getInteger(R.integer.banner_type_none);

        bannerAdContainer.setAdSize(type);
        floatingActionButton.setOnClickListener(this);

        IconicsDrawable icon = new IconicsDrawable(requireActivity());
        icon.icon(GoogleMaterial.Icon.gmd_refresh);
        icon.colorRes(android.R.color.white);
        icon.sizeRes(R.dimen.fab_icon);
        floatingActionButton.setImageDrawable(icon);
        // The button starts hidden; onScrollChanged shows it and a click hides it again.
        hideFloatingButton();

        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the JavaScript setting is kept across recreation; Bundle.putSerializable requires
        // Setting to be Serializable.
        outState.putSerializable(SETTING_KEY, javaScriptSetting);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // savedState is null on first creation, so the field stays null until a use case result
        // fills it.
        if (savedState != null) {
            javaScriptSetting = (Setting) savedState.getSerializable(SETTING_KEY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration comes before the execute call, so the result of that call can reach
        // onGetSettingUseCaseCompleted. onPause unregisters.
        EventBusHelper.register(this);
        // The result arrives on the main thread in onGetSettingUseCaseCompleted, so the setting is
        // fetched again on every resume.
        ActionRunner.run(getSettingUseCase, null);
        bannerAdContainer.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both views are null if onCreateView never bound them.
        if (articleWebView != null) {
            articleWebView.destroy();
        }
        if (bannerAdContainer != null) {
            bannerAdContainer.destroy();
        }
    }

    /**
     * Returns true when the press only stepped back in the web view's history; otherwise it shows
     * the review prompt or interstitial and returns false so the caller handles the press.
     */
    public boolean onBackPressed() {
        if (articleWebView.canGoBack()) {
            articleWebView.goBack();
            return true;
        }
        showInterstitialAd();
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // After this, use case results that arrive while paused are not delivered to this
        // fragment.
        EventBusHelper.unregister(this);
        Activity activity = getActivity();
        if (activity != null) {
            activity.closeOptionsMenu();
        }
        // Clears any refresh spinner left running, so it does not stay on screen after resume.
        webViewContainer.setRefreshing(false);
        bannerAdContainer.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 7777:
                // Save the pending image once the permission is granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && pendingSaveImageUrl != null) {
                    ActionRunner.run(saveImageUseCase, pendingSaveImageUrl);
                }
        }
        // Cleared for every request code, whether or not the permission was granted.
        pendingSaveImageUrl = null;
    }

    /**
     * Returns false for every item, including the ones handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_detail_open_by_browser:
                AnalyticsLogger.instance.logEvent("ACTION", "BROWSE_BY_DETAIL_MENU");
                FragmentNavigator.openUrl(getActivity(), articleWebView.getUrl());
                break;
            case R.id.menu_detail_to_enable_javascript:
                AnalyticsLogger.instance.logEvent("ACTION", "SWITCH_JS", "ENABLE");
                // The boolean comes back as result.data in
                // onUpdateJavaScriptSettingUseCaseCompleted, which casts it to Boolean.
                ActionRunner.run(updateJavaScriptSettingUseCase, true);
                break;
            case R.id.menu_detail_to_disable_javascript:
                AnalyticsLogger.instance.logEvent("ACTION", "SWITCH_JS", "DISABLE");
                ActionRunner.run(updateJavaScriptSettingUseCase, false);
                break;
            case R.id.menu_detail_reload:
                reloadArticle();
                break;
            case R.id.menu_detail_grid_image:
                FragmentActivity activity = getActivity();
                String url = getArticleUrl();
                Bundle arguments = getArguments();
                // The title is resolved in the same order as the URL: the Article's title, else
                // the raw URL string, else null.
                String title;
                if (arguments != null) {
                    Article article = (Article) arguments.getSerializable(ARTICLE_KEY);
                    if (article != null) {
                        title = article.title;
                    } else if (arguments.getString(URL_KEY) != null) {
                        title = arguments.getString(URL_KEY);
                    } else {
                        title = null;
                    }
                } else {
                    title = null;
                }
                Fragment fragment = new ImageListFragment();
                Bundle args = new Bundle();
                args.putString(ImageListFragment.BUNDLE_URL, url);
                args.putString(ImageListFragment.BUNDLE_TITLE, title);
                fragment.setArguments(args);
                FragmentNavigator.show(activity, fragment);
                break;
            case android.R.id.home:
                // Up first gives the prompt or interstitial a chance to show, then pops this
                // fragment off the back stack.
                showInterstitialAd();
                FragmentManager fm = getFragmentManager();
                if (fm != null) {
                    fm.popBackStack();
                }
                break;
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Exactly one toggle is visible: with JavaScript on only "disable" shows; with it off or
        // the setting still null only "enable" shows.
        if (javaScriptSetting != null && javaScriptSetting.isJavaScriptEnabled) {
            menu.findItem(R.id.menu_detail_to_enable_javascript).setVisible(false);
            menu.findItem(R.id.menu_detail_to_disable_javascript).setVisible(true);
        } else {
            menu.findItem(R.id.menu_detail_to_enable_javascript).setVisible(true);
            menu.findItem(R.id.menu_detail_to_disable_javascript).setVisible(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.detail, menu);
    }

    @Override
    public void onRefresh() {
        reloadArticle();
    }

    @Override
    public void onClick(View v) {
        // Only the floating reload button is handled; other views that route clicks here are
        // ignored.
        if (v.getId() == R.id.detail_article_fab) {
            hideFloatingButton();
            // A button reload has no swipe gesture, so the spinner is started by hand;
            // onPageFinished stops it.
            webViewContainer.setRefreshing(true);
            reloadArticle();
        }
    }

    public final void hideFloatingButton() {
        floatingActionButton.hide();
    }

    public final void reloadArticle() {
        AnalyticsLogger.instance.logEvent("ACTION", "RELOAD");
        articleWebView.reload();
    }

    @Override
    public void onProgressChanged(int progress) {
        // A progress of 60 shows the bar and 100 hides it.
        progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageStarted(String url) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(String url) {
        progressBar.setVisibility(View.GONE);
        // Stops the spinner whether the reload came from a swipe, the button or the menu.
        webViewContainer.setRefreshing(false);
    }

    /**
     * The reload button appears once the page is scrolled.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        floatingActionButton.show();
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /**
     * Returns null when there are no arguments or neither key is set; the caller checks for empty
     * before loading.
     */
    public final String getArticleUrl() {
        Bundle args = getArguments();
        if (args != null) {
            Article article = (Article) args.getSerializable(ARTICLE_KEY);
            if (article != null) {
                return article.url;
            } else if (args.getString(URL_KEY) != null) {
                return args.getString(URL_KEY);
            } else {
                return null;
            }
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSettingUseCaseCompleted(LoadSettingResult result) {
        // A failed result is ignored and any earlier setting stays in place.
        if (result.isSuccess()) {
            javaScriptSetting = (Setting) result.data;
            articleWebView.setJavaScriptEnabled(javaScriptSetting.isJavaScriptEnabled);
            // Only an empty web view gets a URL, so later resumes reapply the JavaScript flag
            // without reloading the page.
            if (TextUtils.isEmpty(articleWebView.getUrl())) {
                String url = getArticleUrl();
                if (TextUtils.isEmpty(url)) {
                    // With no usable URL there is nothing to show, so the fragment pops itself
                    // after the toast.
                    messaging.ToastHelper.show(new Object[0], R.string.msg_error_invalid_url);
                    FragmentManager fm = getFragmentManager();
                    if (fm != null) {
                        fm.popBackStack();
                    }
                } else {
                    // The load runs 20 ms later on the web view's message queue, not inside this
                    // callback.
                    articleWebView.postDelayed(new LoadUrlTask(13, this, url), 20);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveImageUseCaseCompleted(SaveImageResult result) {
        // Both outcomes end in a toast; a failure gets the generic error message.
        if (result.isSuccess()) {
            messaging.ToastHelper.show(new Object[0], R.string.msg_info_completed_save_image);
        } else {
            messaging.ToastHelper.show(new Object[0], R.string.msg_error_unknown);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateJavaScriptSettingUseCaseCompleted(SaveSettingResult result) {
        if (result.isSuccess()) {
            // The settings result may not have arrived yet.
            if (javaScriptSetting == null) {
                // Starts from a default Setting so the flag below has an object to set.
                javaScriptSetting = new Setting();
            }
            // result.data must hold a Boolean; a null would fail when it is unboxed.
            javaScriptSetting.isJavaScriptEnabled = (Boolean) result.data;
            articleWebView.setJavaScriptEnabled(javaScriptSetting.isJavaScriptEnabled);
            // Reloads so the current page runs under the new JavaScript state.
            reloadArticle();
        }
    }

    public final void showInterstitialAd() {
        FragmentActivity activity = getActivity();
        // Nothing is shown once the fragment is detached from its activity.
        if (activity == null) {
            return;
        }

        // The review prompt is due while it is not completed, the stage is below 3 and the count reached stage * 3
        ReviewPreferences reviewPreferences = ReviewPreferences.INSTANCE;
        int stage;
        // stage is assigned inside the && chain, so it is set before stage * 3 is read. With stage
        // 1 and a use count of 2, 2 >= 3 fails; a count of 3 prompts. At stage 2 the count must
        // reach 6, and a stage of 3 or more never prompts.
        boolean matchCondition = !reviewPreferences.prefs.getBoolean(ReviewPreferences.KEY_DISMISSED, false)
                && (stage = reviewPreferences.prefs.getInt(ReviewPreferences.KEY_PROMPT_LEVEL, 1)) < 3
                && reviewPreferences.prefs.getInt(ReviewPreferences.KEY_USE_COUNT, 0) >= stage * 3;
        Timber.d("matchCondition: %s", matchCondition);
        if (matchCondition) {
            // The factory may yield no dialog, in which case nothing is shown.
            ReviewDialog dialog = (ReviewDialog) new DialogFactory(activity, new DialogCallback(12)).dialog;
            if (dialog != null) {
                dialog.show();
            }
        } else {
            // The interstitial is tried only when no review prompt is due, none has been counted
            // in DetailInterstitial.shownCount yet, and the configured placement is "detail".
            boolean alreadyShown = DetailInterstitial.shownCount >= 1;
            if (!alreadyShown && "detail".equals(AdConfig.getInstance().getPlacement())) {
                AdfurikunInterstitialAdapter.INSTANCE.showAd(AdPlacements.DETAIL, activity, new DetailAdCloseListener(28));
            }
        }
    }
}
