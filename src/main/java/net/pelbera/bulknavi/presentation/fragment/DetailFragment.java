package net.pelbera.bulknavi.presentation.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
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

import app.shared.core.di.AppComponent;
import app.shared.core.domain.model.ArticleItem;
import app.shared.core.domain.model.JavaScriptSetting;
import app.shared.core.domain.usecase.GetSettingUseCase;
import app.shared.core.domain.usecase.SaveImageUseCase;
import app.shared.core.domain.usecase.UpdateJavaScriptSettingUseCase;
import app.shared.core.domain.usecase.UseCaseExecutor;
import app.shared.core.tracking.GoogleAnalyticsHelper;
import app.shared.core.ui.callback.DefaultInterstitialListener;
import app.zenrirex.interstitial.AdfurikunInterstitialAdapter;
import app.shared.core.ui.callback.LoadUrlRunnable;
import app.shared.core.ui.dialog.ReviewDialog;
import app.shared.core.ui.util.AppUtils;
import app.shared.core.ui.util.ReviewPreferences;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import f.a.a.g_2;
import f.d.a.a.a.a;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import net.pelbera.bulknavi.BulkNaviApplication;
import net.pelbera.bulknavi.baseball.R;
import net.pelbera.bulknavi.presentation.activity.MainActivity;
import net.pelbera.bulknavi.presentation.view.ArticleWebView;
import net.pelbera.bulknavi.presentation.view.banner.CustomBannerAdContainer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import platform.common.helper.AppHelper;

/**
 * Shows one article in a web view, with swipe-to-reload, a reload button, a banner and an options
 * menu. The article comes from the arguments: an ArticleItem under ARTICLE_KEY, otherwise a URL
 * string under URL_KEY.
 */
public class DetailFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ArticleWebView.WebViewCallback, a, ArticleWebView.SaveImageCallback, MainActivity.FragmentCallback, View.OnClickListener {

    /**
     * Keys are prefixed with the class name so they do not collide with other entries in the same
     * bundle.
     */
    public static final String SETTING_KEY = DetailFragment.class.getName() + ".BUNDLE_SETTING";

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

    public JavaScriptSetting javaScriptSetting;
    public SaveImageUseCase saveImageUseCase;
    public GetSettingUseCase getSettingUseCase;
    public UpdateJavaScriptSettingUseCase updateJavaScriptSettingUseCase;

    /**
     * Holds the image URL while the permission request with code 7777 is pending. It is cleared
     * after every permission result.
     */
    public String pendingSaveImageUrl;

    @Override
    public void S(Bundle savedInstanceState) {
        super.S(savedInstanceState);

        // The application context must be a BulkNaviApplication, or this cast throws.
        AppComponent component = (AppComponent) ((BulkNaviApplication) y0().getApplicationContext()).component;
        saveImageUseCase = component.saveImageUseCaseProvider.get();
        getSettingUseCase = component.getSettingUseCaseProvider.get();
        updateJavaScriptSettingUseCase = component.updateJavaScriptSettingUseCaseProvider.get();

        G0(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_detail, container, false);
        ButterKnife.bind(this, contentView);

        AppCompatActivity activity = (AppCompatActivity) l();
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.o(true);
            }
            toolbar.setElevation(C().getDimension(R.dimen.tool_bar_elevation));
        }

        articleWebView.setWebViewCallback(this);
        articleWebView.setScrollViewCallbacks(this);
        articleWebView.setSaveImageCallback(this);
        articleWebView.setOnCreateContextMenuListener(this);

        AppUtils.setupSwipeRefreshLayout(x0(), webViewContainer);
        webViewContainer.setOnRefreshListener(this);

        webViewContainer.setEnabled(true);

        // Ad-free installs still call load, passing the "none" banner type instead of skipping the
        // container.
        int type = !AppHelper.adFree ? C().getInteger(R.integer.detail_page_banner_type) : C().getInteger(R.integer.banner_type_none);

        bannerAdContainer.setAdSize(type);
        floatingActionButton.setOnClickListener(this);

        IconicsDrawable icon = new IconicsDrawable(x0());
        icon.e(GoogleMaterial.Icon.gmd_refresh);
        icon.b(android.R.color.white);
        icon.h(R.dimen.fab_icon);
        floatingActionButton.setImageDrawable(icon);
        // The button starts hidden, and a tap hides it again.
        hideFloatingButton();

        return contentView;
    }

    @Override
    public void n0(Bundle outState) {
        // Only the JavaScript setting is saved. The article URL is read back from the arguments.
        outState.putSerializable(SETTING_KEY, javaScriptSetting);
    }

    @Override
    public void M(Bundle savedState) {
        E = true;
        if (savedState != null) {
            // A restored setting lets the menu show the right JavaScript item before the settings
            // use case answers.
            javaScriptSetting = (JavaScriptSetting) savedState.getSerializable(SETTING_KEY);
        }
    }

    @Override
    public void m0() {
        E = true;
        // Registration comes before the execute call, so the result of that call can reach
        // onGetSettingUseCaseCompleted. h0 unregisters.
        AppHelper.register(this);
        // Settings are fetched on every resume. The handler loads a URL only when the web view has
        // none, so resuming does not reload the page.
        UseCaseExecutor.execute(getSettingUseCase, null);
        bannerAdContainer.resume();
    }

    @Override
    public void X() {
        E = true;
        if (articleWebView != null) {
            articleWebView.destroy();
        }
        if (bannerAdContainer != null) {
            bannerAdContainer.destroy();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first walks the web history. Only with no history left does it return false, after
        // the review prompt or the interstitial may have been shown.
        if (articleWebView.canGoBack()) {
            articleWebView.goBack();
            return true;
        }
        showInterstitialAd();
        return false;
    }

    @Override
    public void h0() {
        AppHelper.unregister(this);
        Activity activity = l();
        if (activity != null) {
            activity.closeOptionsMenu();
        }
        webViewContainer.setRefreshing(false);
        bannerAdContainer.pause();
        E = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // This must match the request code used when the permission was asked for.
            case 7777:
                // Save the pending image once the permission is granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && pendingSaveImageUrl != null) {
                    UseCaseExecutor.execute(saveImageUseCase, pendingSaveImageUrl);
                }
        }
        // The URL is cleared for any request code or result, so a denied request drops that image.
        pendingSaveImageUrl = null;
    }

    @Override
    public boolean f0(MenuItem item) {
        // Every case returns false.
        switch (item.getItemId()) {
            case R.id.menu_detail_open_by_browser:
                GoogleAnalyticsHelper.INSTANCE.sendEvent("ACTION", "BROWSE_BY_DETAIL_MENU");
                AppUtils.openBrowser(l(), articleWebView.getUrl());
                break;
            case R.id.menu_detail_to_enable_javascript:
                GoogleAnalyticsHelper.INSTANCE.sendJavaScriptSetting(true);
                UseCaseExecutor.execute(updateJavaScriptSettingUseCase, true);
                break;
            case R.id.menu_detail_to_disable_javascript:
                GoogleAnalyticsHelper.INSTANCE.sendJavaScriptSetting(false);
                UseCaseExecutor.execute(updateJavaScriptSettingUseCase, false);
                break;
            case R.id.menu_detail_reload:
                reloadArticle();
                break;
            case R.id.menu_detail_grid_image:
                FragmentActivity activity = l();
                String url = getArticleUrl();
                // The grid title is the article title, or else the raw URL string, or null when
                // there are no arguments.
                Bundle arguments = g;
                String title;
                if (arguments != null) {
                    ArticleItem article = (ArticleItem) arguments.getSerializable(ARTICLE_KEY);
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
                Fragment fragment = new ImageGridFragment();
                Bundle args = new Bundle();
                args.putString(ImageGridFragment.BUNDLE_URL, url);
                args.putString(ImageGridFragment.BUNDLE_TITLE, title);
                fragment.E0(args);
                AppUtils.showFragment(activity, fragment);
                break;
            // The review prompt or interstitial is started before the back stack is popped.
            case android.R.id.home:
                showInterstitialAd();
                FragmentManager fm = this.s_2;
                if (fm != null) {
                    fm.V();
                }
                break;
        }
        return false;
    }

    @Override
    public void j0(Menu menu) {
        // A setting that is still null counts as disabled, so the "enable" item is shown.
        if (javaScriptSetting != null && javaScriptSetting.enabled) {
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
        if (v.getId() == R.id.detail_article_fab) {
            hideFloatingButton();
            // The button bypasses the swipe gesture, so the refresh spinner is started by hand.
            webViewContainer.setRefreshing(true);
            reloadArticle();
        }
    }

    public final void hideFloatingButton() {
        floatingActionButton.i(null, true);
    }

    public final void reloadArticle() {
        GoogleAnalyticsHelper.INSTANCE.sendEvent("ACTION", "RELOAD");
        articleWebView.reload();
    }

    /**
     * An article's URL wins over URL_KEY. Returns null when neither is present or the arguments
     * are missing.
     */
    public final String getArticleUrl() {
        Bundle args = g;
        if (args != null) {
            ArticleItem article = (ArticleItem) args.getSerializable(ARTICLE_KEY);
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
    public void onGetSettingUseCaseCompleted(GetSettingUseCase.Result result) {
        if (result.isSuccess()) {
            javaScriptSetting = result.setting;
            articleWebView.setJavaScriptEnabled(javaScriptSetting.enabled);
            // A page is loaded only if the web view has no URL yet. A missing article URL shows an
            // error and pops the fragment.
            if (TextUtils.isEmpty(articleWebView.getUrl())) {
                String url = getArticleUrl();
                if (TextUtils.isEmpty(url)) {
                    AppHelper.showToast(R.string.msg_error_invalid_url);
                    FragmentManager fm = this.s_2;
                    if (fm != null) {
                        fm.V();
                    }
                } else {
                    // The load is posted 20 ms later instead of running inline.
                    articleWebView.postDelayed(new LoadUrlRunnable(this, url), 20);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveImageUseCaseCompleted(SaveImageUseCase.Result result) {
        if (result.isSuccess()) {
            AppHelper.showToast(R.string.msg_info_completed_save_image);
        } else {
            AppHelper.showToast(R.string.msg_error_unknown);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateJavaScriptSettingUseCaseCompleted(UpdateJavaScriptSettingUseCase.Result result) {
        if (result.isSuccess()) {
            javaScriptSetting.enabled = result.enabled;
            articleWebView.setJavaScriptEnabled(javaScriptSetting.enabled);
            // Reloads so the page runs under the new JavaScript setting.
            reloadArticle();
        }
    }

    /**
     * The review prompt takes priority. The interstitial is considered only when the prompt is not
     * due. Nothing happens without an activity.
     */
    public final void showInterstitialAd() {
        FragmentActivity activity = l();
        if (activity == null) {
            return;
        }

        // The review prompt is due while it is not completed, the stage is below 3 and the count reached stage * 3
        ReviewPreferences reviewPreferences = ReviewPreferences.INSTANCE;
        // Stage defaults to 1 and count to 0. Stage 1 needs a count of 3 or more, and stage 2
        // needs 6 or more. Reaching stage 3 or completing stops the prompt for good.
        int stage;
        boolean matchCondition = !reviewPreferences.preferences.getBoolean(ReviewPreferences.KEY_COMPLETED, false)
                && (stage = reviewPreferences.preferences.getInt(ReviewPreferences.KEY_STAGE, 1)) < 3
                && reviewPreferences.preferences.getInt(ReviewPreferences.KEY_COUNT, 0) >= stage * 3;
        r.a.a.d.a("matchCondition: %s", matchCondition);
        if (matchCondition) {
            g_2 dialog = new ReviewDialog(activity, new ReviewDialog.Listener() {
                @Override
                public void onCompleted() {
                    SharedPreferences.Editor editor = ReviewPreferences.INSTANCE.preferences.edit();
                    editor.putBoolean(ReviewPreferences.KEY_COMPLETED, true);
                    editor.apply();
                    r.a.a.d.a("setCompleted: %s", Boolean.TRUE);
                }

                @Override
                public void onNextStage() {
                    ReviewPreferences preferences = ReviewPreferences.INSTANCE;
                    // Each "next stage" answer raises the stage by one. After two such answers,
                    // stage 3 ends the prompt.
                    int nextStage = preferences.preferences.getInt(ReviewPreferences.KEY_STAGE, 1) + 1;
                    SharedPreferences.Editor editor = preferences.preferences.edit();
                    editor.putInt(ReviewPreferences.KEY_STAGE, nextStage);
                    editor.apply();
                    r.a.a.d.a("updateStage: %d", nextStage);
                }
            }).dialog;
            // The dialog can be null, in which case nothing is shown.
            if (dialog != null) {
                dialog.show();
            }
        } else {
            // The interstitial appears only while the show count is below 1 and the remote config
            // value "interstitial_timing" equals exactly "detail".
            boolean alreadyShown = AppHelper.interstitialShowCount >= 1;
            if (!alreadyShown && "detail".equals(FirebaseRemoteConfig.getInstance().getString("interstitial_timing"))) {
                AdfurikunInterstitialAdapter.INSTANCE.showAd(3, activity, DefaultInterstitialListener.INSTANCE);
            }
        }
    }
}
