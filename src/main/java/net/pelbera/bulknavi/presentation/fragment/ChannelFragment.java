package net.pelbera.bulknavi.presentation.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.ComponentActivity$b;
import androidx.activity.result.IntentSenderRequest;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.google.android.material.snackbar.Snackbar;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.socdm.d.adgeneration.ADG;

import d.a.g.c_2$a;
import d.b.c.m_2;
import d.n.b.n_2;

import java.util.ArrayList;
import java.util.List;

import app.bulknavi.core.analytics.AnalyticsTracker;
import app.bulknavi.core.di.AppComponentImpl;
import app.bulknavi.core.domain.model.AdItem;
import app.bulknavi.core.domain.model.ArticleItem;
import app.bulknavi.core.domain.model.DrawerMenuItem;
import app.bulknavi.core.domain.model.FavoriteArticleItem;
import app.bulknavi.core.domain.model.FavoriteMenuItem;
import app.bulknavi.core.domain.model.LastBrowsedChannelItem;
import app.bulknavi.core.domain.model.LinkMenuItem;
import app.bulknavi.core.domain.model.Setting;
import app.bulknavi.core.domain.usecase.AddFavoriteArticleUseCase;
import app.bulknavi.core.domain.usecase.GetArticlesUseCase;
import app.bulknavi.core.domain.usecase.GetChannelHistoryUseCase;
import app.bulknavi.core.domain.usecase.GetChannelsUseCase;
import app.bulknavi.core.domain.usecase.GetHomeChannelUseCase;
import app.bulknavi.core.domain.usecase.GetLastBrowsedChannelUseCase;
import app.bulknavi.core.domain.usecase.GetSettingUseCase;
import app.bulknavi.core.domain.usecase.MuteArticleUseCase;
import app.bulknavi.core.domain.usecase.ReadArticleUseCase;
import app.bulknavi.core.domain.usecase.RemoveFavoriteArticleUseCase;
import app.bulknavi.core.domain.usecase.SwipeRefreshUseCase;
import app.bulknavi.core.domain.usecase.UpdateLatestBrowsedChannelUseCase;
import app.bulknavi.core.domain.usecase.UseCaseExecutor;
import app.bulknavi.core.presentation.component.AddFavoriteMenuItemClickListener;
import app.bulknavi.core.presentation.component.GalleryMenuItemClickListener;
import app.bulknavi.core.presentation.component.LinkDrawerCloseAction;
import app.bulknavi.core.presentation.component.MuteMenuItemClickListener;
import app.bulknavi.core.presentation.component.RemoveFavoriteMenuItemClickListener;
import app.bulknavi.core.presentation.component.SettingsResult;
import app.bulknavi.core.presentation.component.SpeedDialActionSelectedListener;
import app.bulknavi.core.presentation.component.SpeedDialChangeListener;
import app.bulknavi.core.presentation.component.SpeedDialOverlayTouchListener;
import app.bulknavi.core.presentation.util.AdManager;
import app.bulknavi.core.presentation.util.NativeAdListener;
import app.bulknavi.core.presentation.util.ViewUtils;
import helper.app.common.AppHelper;

import net.pelbera.bulknavi.BulkNaviApplication;
import net.pelbera.bulknavi.baseball.R;
import net.pelbera.bulknavi.presentation.activity.MainActivity;
import net.pelbera.bulknavi.presentation.activity.SettingsActivity;
import net.pelbera.bulknavi.presentation.adapter.ArticleAdapter;
import net.pelbera.bulknavi.presentation.adapter.DrawerMenuAdapter;
import net.pelbera.bulknavi.presentation.view.banner.CustomBannerAdContainer;

import org.greenrobot.eventbus.ThreadMode;

/**
 * チャンネルフラグメント
 */
public class ChannelFragment
        extends Fragment
        implements SwipeRefreshLayout.h_2 {

    /**
     * Passed as the third argument of Snackbar.j when a favorite is added.
     */
    public static final int ZERO_VALUE = 0;

    @BindView(R.id.main_article_list_container)
    public SwipeRefreshLayout articleListContainer;

    @BindView(R.id.main_article_list)
    public ListView articleListView;

    @BindView(R.id.main_custom_ad_container)
    public CustomBannerAdContainer bannerAdContainer;

    @BindView(R.id.main_article_list_empty)
    public ViewStub articleListEmptyViewStub;

    @BindView(R.id.chanel_drawer_list)
    public ListView drawerMenuListView;

    @BindView(R.id.channel_drawer_container)
    public DrawerLayout drawerContainer;

    @BindView(R.id.main_toolbar)
    public Toolbar toolbar;

    @BindView(R.id.main_speed_dial)
    public SpeedDialView speedDialView;

    @BindView(R.id.main_speed_dial_overlay)
    public View speedDialOverlay;

    // DI
    public GetChannelsUseCase channelsUseCase;
    public GetChannelHistoryUseCase channelHistoryUseCase;
    public GetHomeChannelUseCase homeChannelUseCase;
    public SwipeRefreshUseCase swipeRefreshUseCase;
    public GetLastBrowsedChannelUseCase lastBrowsedChannelUseCase;
    public UpdateLatestBrowsedChannelUseCase updateLatestBrowsedChannelUseCase;
    public GetArticlesUseCase articlesUseCase;
    public AddFavoriteArticleUseCase addFavoriteArticleUseCase;
    public ReadArticleUseCase articleReadUseCase;
    public RemoveFavoriteArticleUseCase removeFavoriteArticleUseCase;
    public GetSettingUseCase settingUseCase;

    /**
     * Null until W builds it, so M and onConfigurationChanged check for null before using it.
     */
    public d.b.c.b_2 drawerToggle;
    public View emptyView;
    public TextView emptySubLabel;
    public ArticleAdapter articleAdapter;
    public DrawerMenuAdapter drawerMenuAdapter;
    /**
     * The channel that f reloads. Drawer clicks, the home channel and the last browsed channel set
     * it, and the empty-list text depends on whether it is a FavoriteMenuItem.
     */
    public DrawerMenuItem currentChannel;
    public List<DrawerMenuItem> channelHistory = new ArrayList<>();
    /**
     * Stays false until the settings result arrives, so a history result that comes earlier keeps
     * the speed dial hidden.
     */
    public boolean speedDialEnabled = false;
    /**
     * True only between m0 and h0. Menu items and article clicks do nothing while it is false.
     */
    public boolean visible = false;

    // コンストラクタ
    public ChannelFragment() {
    }

    /**
     * Use cases come from the application component, so the application context must be a
     * BulkNaviApplication whose appComponent is an AppComponentImpl, or the casts throw. The
     * adapters are created here rather than in W so their contents outlive the view and can be
     * reattached when the view is rebuilt.
     */
    @Override
    public void S(Bundle savedInstanceState) {
        // スーパークラスを呼び出す
        super.S(savedInstanceState);

        // DIを設定する
        AppComponentImpl applicationComponent = (AppComponentImpl) ((BulkNaviApplication) y0().getApplicationContext()).appComponent;
        channelsUseCase = applicationComponent.getChannelsUseCaseProvider.get();
        channelHistoryUseCase = applicationComponent.getChannelHistoryUseCaseProvider.get();
        homeChannelUseCase = applicationComponent.getHomeChannelUseCaseProvider.get();
        swipeRefreshUseCase = applicationComponent.swipeRefreshUseCaseProvider.get();
        lastBrowsedChannelUseCase = applicationComponent.getLastBrowsedChannelUseCaseProvider.get();
        updateLatestBrowsedChannelUseCase = applicationComponent.updateLatestBrowsedChannelUseCaseProvider.get();
        articlesUseCase = applicationComponent.getArticlesUseCaseProvider.get();
        addFavoriteArticleUseCase = applicationComponent.addFavoriteArticleUseCaseProvider.get();
        articleReadUseCase = applicationComponent.readArticleUseCaseProvider.get();
        removeFavoriteArticleUseCase = applicationComponent.removeFavoriteArticleUseCaseProvider.get();
        settingUseCase = applicationComponent.getSettingUseCaseProvider.get();

        // 記事リストを設定する
        articleAdapter = new ArticleAdapter(o(), R.layout.list_item_article);

        // ドロワーメニューリストを設定する
        drawerMenuAdapter = new DrawerMenuAdapter(o(), R.layout.list_item_drawer_menu);

        // オプションメニューを表示する
        G0(true);
    }

    /**
     * The link_enabled flag picks the menu resource, so menu_main_links reaches f0 only when the
     * linked menu is inflated.
     */
    @Override
    public void V(Menu menu, MenuInflater inflater) {
        if (AppHelper.resources.getBoolean(R.bool.link_enabled)) {
            // リンクメニュー付きを表示する
            inflater.inflate(R.menu.main, menu);
        } else {
            // リンクメニュー無しを表示する
            inflater.inflate(R.menu.main_without_link, menu);
        }
    }

    /**
     * Links and settings only act while visible. After the switch every item, including those two,
     * falls through to the home check and returns false unless it is android.R.id.home.
     */
    @Override
    public boolean f0(MenuItem item) {
        // アイテムIDごとの処理
        switch (item.getItemId()) {
            case R.id.menu_main_links:
                // リンク選択
                if (this.visible) {
                    // The screen_view event is logged by hand with a class-name string because
                    // LinkFragment is shown in place of a separate activity.
                    AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
                    tracker.trackEvent("ACTION", "SHOW_LINK_BY_MAIN_MENU");
                    Bundle screenBundle = new Bundle();
                    screenBundle.putString("screen_name", "net.pelbera.bulknavi.presentation.activity.LinkActivity");
                    tracker.analytics.b.zzx("screen_view", screenBundle);
                    ViewUtils.showFragment(l(), new LinkFragment());
                }
                break;
            case R.id.menu_main_settings:
                // 設定選択
                if (this.visible) {
                    AnalyticsTracker.INSTANCE.trackEvent("ACTION", "SHOW_SETTINGS_BY_MAIN_MENU");
                    // This block starts SettingsActivity for a result with request code 999
                    // through the host activity's result registry. N only handles results that
                    // carry 999.
                    Intent settingActivityIntent = new Intent(o(), SettingsActivity.class);

                    // 設定画面を結果待ちで起動する
                    if (t == null) {
                        // A detached fragment has no host to launch from, so this throws instead
                        // of silently skipping.
                        throw new IllegalStateException("Fragment " + this + " not attached to Activity");
                    }
                    // The host must provide a result launcher. Without one this throws, because no
                    // request code can be assigned.
                    FragmentManager manager = x();
                    if (manager.w_2 == null) {
                        throw new IllegalStateException("Starting activity with a requestCode requires a FragmentActivity host");
                    }
                    // The queued entry pairs this fragment with 999 so the returned result can be
                    // routed back to this fragment's N.
                    manager.z.addLast(new FragmentManager.LaunchedFragmentInfo(f_4, 999));
                    c_2$a launcher = (c_2$a) manager.w_2;
                    launcher.this$0.e.add(launcher.val$a);
                    // A code already registered for this key takes precedence over the launcher's
                    // default.
                    Integer registeredCode = launcher.this$0.c.get(launcher.val$a);
                    d.a.g.c_2 registry = launcher.this$0;
                    int requestCode;
                    if (registeredCode != null) {
                        requestCode = registeredCode;
                    } else {
                        requestCode = launcher.val$b;
                    }
                    d.a.g.e.a contract = launcher.val$c;
                    ComponentActivity$b activityRegistry = (ComponentActivity$b) registry;
                    ComponentActivity activity = activityRegistry.this$0;
                    // A contract that can answer without launching gives its result here. The
                    // result is posted to the main looper so it is delivered later, not inside
                    // this menu callback.
                    d.a.g.e.a.a_2 synchronousResult = contract.b(activity, settingActivityIntent);
                    if (synchronousResult != null) {
                        new Handler(Looper.getMainLooper()).post(new d.a.b_2(activityRegistry, requestCode, synchronousResult));
                        break;
                    }
                    Intent launchIntent = contract.a(activity, settingActivityIntent);
                    // Sets a class loader on the extras so parcelable values inside them can be
                    // unmarshalled in this process.
                    if (launchIntent.getExtras() != null && launchIntent.getExtras().getClassLoader() == null) {
                        launchIntent.setExtrasClassLoader(activity.getClassLoader());
                    }
                    Bundle optionsBundle = null;
                    // The options bundle is taken out of the extras and passed as launch options
                    // instead, so it is not sent along as an extra.
                    if (launchIntent.hasExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE")) {
                        optionsBundle = launchIntent.getBundleExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                        launchIntent.removeExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                    }
                    if ("androidx.activity.result.contract.action.REQUEST_PERMISSIONS".equals(launchIntent.getAction())) {
                        String[] permissions = launchIntent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
                        // A missing permission list becomes an empty array, so the request never
                        // receives null.
                        d.i.b.a.c(activity, permissions == null ? new String[0] : permissions, requestCode);
                        break;
                    }
                    if ("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST".equals(launchIntent.getAction())) {
                        IntentSenderRequest senderRequest = (IntentSenderRequest) launchIntent.getParcelableExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST");
                        try {
                            // Fill-in intent, flag mask and flag values come from the request. The
                            // extra flags argument is always 0.
                            activity.startIntentSenderForResult(senderRequest.a, requestCode, senderRequest.b, senderRequest.c, senderRequest.d, 0, optionsBundle);
                            break;
                        } catch (IntentSender.SendIntentException e) {
                            // A failed send is reported as a posted result for the same request
                            // code instead of throwing out of the menu handler.
                            new Handler(Looper.getMainLooper()).post(new d.a.c_2(activityRegistry, requestCode, e));
                            break;
                        }
                    }
                    // Plain intents take this path. optionsBundle is null unless the options extra
                    // was present.
                    activity.startActivityForResult(launchIntent, requestCode, optionsBundle);
                }
                break;
            default:
                break;
        }

        // ツールバーのナビゲーションアイテムを判定する
        d.b.c.b_2 drawerToggle1 = this.drawerToggle;
        int itemId = item.getItemId();
        // A toggle whose e flag is false does not consume the home item.
        if (itemId != android.R.id.home || !drawerToggle1.e) {
            // ツールバーのナビゲーションアイテムではない場合
            return false;
        } else {
            // ツールバーのナビゲーションアイテムの場合、ドロワーを開閉する
            drawerToggle1.h();
            return true;
        }
    }

    /**
     * Builds the view each time it is recreated and reattaches the adapters created in S. Data
     * loading is not started here but in m0 through the settings use case.
     */
    @Override
    public View W(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // レイアウトを作成する
        View view = inflater.inflate(R.layout.fragment_channel, container, false);
        // Every @BindView field above is null until this binding runs, so nothing here may touch
        // them earlier.
        ButterKnife.a(this, view);

        // ツールバーを設定する
        m_2 activity = (m_2) x0();
        // The host must be an m_2, or the cast throws.
        activity.z(this.toolbar);
        ViewUtils.setToolbarTitle(activity,
                G(jp.maio.sdk.android.R.string.app_name),
                null);

        // アクションバーを設定する
        d.b.c.a actionBar = activity.u();
        // The action bar may be absent, so its flags are set only when one exists.
        if (actionBar != null) {
            actionBar.o(true);
            actionBar.p(true);
        }

        // ドロワートグルを設定する
        {
            // Both description arguments reuse the app name string.
            d.b.c.b_2 drawerToggle1 = new d.b.c.b_2(
                    activity,
                    this.drawerContainer,
                    jp.maio.sdk.android.R.string.app_name,
                    jp.maio.sdk.android.R.string.app_name);
            this.drawerToggle = drawerToggle1;
            if (true != drawerToggle1.e) {
                drawerToggle1.e(drawerToggle1.c, drawerToggle1.b.n(8388611) ?
                        drawerToggle1.g :
                        drawerToggle1.f_4);
                drawerToggle1.e = true;
            }
            // The toggle is registered as a drawer listener so it tracks drawer movement.
            this.drawerContainer.a(this.drawerToggle);
        }

        // ツールバーの影の高さを変更する
        this.toolbar.setElevation(C().getDimension(R.dimen.tool_bar_elevation));

        // 記事リストのアダプタを設定する
        this.articleListView.setAdapter(this.articleAdapter);

        // 記事リストでContextMenuの利用を有効にする
        this.articleListView.setOnCreateContextMenuListener(this);

        // ドロワーメニューリストのアダプタを設定する
        this.drawerMenuListView.setAdapter(this.drawerMenuAdapter);

        // ドロワーメニューのフッター部分に余白を設定する
        {
            // Converts 36 dp to pixels. At density 2.0 the footer is 72 px tall, which keeps the
            // last drawer item clear of the bottom edge.
            float f = C().getDisplayMetrics().density;
            Space space = new Space(o());
            space.setMinimumHeight((int) (f * 36.0f));
            this.drawerMenuListView.addFooterView(space);
        }

        // 記事リストコンテナの表示色を設定する
        ViewUtils.setupSwipeRefreshColors(x0(), articleListContainer);

        // 記事リストコンテナのリフレッシュリスナーを設定する
        this.articleListContainer.setOnRefreshListener(this);
        // Pull-to-refresh starts disabled. It is enabled only once articles exist, either in
        // onGetArticlesUseCaseCompleted or in onGetSettingUseCaseCompleted when the adapter
        // already holds items.
        this.articleListContainer.setEnabled(false);

        // スピードダイアルを設定する
        {
            // スピードダイアルをアルファ値0.5にする
            this.speedDialView.setAlpha(0.5f);
            // リバースアニメーションを有効にする
            this.speedDialView.setUseReverseAnimationOnClose(true);
            // スピードダイアルの追加アイコンを設定する
            {
                // Icon for the closed main button. The check icon used for history items is built
                // in onGetChannelHistoryUseCaseCompleted.
                f.i.a.b_2 addIcon = new f.i.a.b_2(y0());
                addIcon.e(GoogleMaterial.a.gmd_add);
                addIcon.b(R.color.speed_dial_icon);
                this.speedDialView.setMainFabClosedDrawable(addIcon);
            }
            // スピードダイアルアクションを設定する
            this.speedDialView.setOnChangeListener(new SpeedDialChangeListener(this));
            this.speedDialView.setOnActionSelectedListener(new SpeedDialActionSelectedListener(this));
            // スピードダイアルオーバーレイにタッチリスナーを設定する
            this.speedDialOverlay.setOnTouchListener(SpeedDialOverlayTouchListener.INSTANCE);
        }

        // バナータイプを設定する
        {
            // Ad-free users always get banner_type_none, whatever the channel page setting is.
            int bannerType = AppHelper.adFree ?
                    C().getInteger(R.integer.banner_type_none) :
                    C().getInteger(R.integer.channel_page_banner_type);
            this.bannerAdContainer.setAdSize(bannerType);
        }

        return view;
    }

    /**
     * The channels-changed flag is checked first. When both flags are set, only the channel list
     * is reloaded and the restart is skipped.
     */
    @Override
    public void N(int requestCode, int resultCode, Intent data) {
        super.N(requestCode, resultCode, data);

        // リクエストコードの種類ごとの処理
        if (requestCode == 999 &&
                resultCode == Activity.RESULT_OK &&
                data.getBooleanExtra(SettingsResult.EXTRA_CHANNELS_CHANGED, false) == true) {
            // チャンネル一覧を再取得する
            UseCaseExecutor.execute(this.channelsUseCase, null);
        } else if (requestCode == 999 &&
                resultCode == Activity.RESULT_OK &&
                data.getBooleanExtra(SettingsResult.EXTRA_RESTART_REQUIRED, false) == true) {
            // メイン画面を再表示する
            n_2 compatActivity = this.l();
            // The restart happens only when the host is a MainActivity. Any other host ignores the
            // flag.
            if (compatActivity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) compatActivity;
                Intent restartIntent = new Intent(mainActivity, MainActivity.class);
                // CLEAR_TOP removes the activities above the existing MainActivity so the main
                // screen is rebuilt.
                restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainActivity.startActivity(restartIntent);
            }
        }
    }

    /**
     * Syncs the toggle once the saved state is restored. Before W has run the toggle is null and
     * this does nothing.
     */
    @Override
    public void M(Bundle savedInstanceState) {
        super.E = true;
        // Same null guard as onConfigurationChanged.
        if (this.drawerToggle != null) {
            this.drawerToggle.g();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.E = true;
        if (this.drawerToggle != null) {
            d.b.c.b_2 drawerToggle1 = this.drawerToggle;
            drawerToggle1.d = drawerToggle1.a_4.c();
            drawerToggle1.g();
        }
    }

    /**
     * Registers for events and marks the fragment visible. Completion events only reach this
     * fragment from here until h0. Fetching settings here starts the whole load chain: settings,
     * then channels and the home channel when the adapters are empty.
     */
    @Override
    public void m0() {
        super.E = true;
        AppHelper.registerEventBus(this);
        // Set after registration and before the settings request.
        this.visible = true;

        // 記事アダプタのテーマカラーをロードする
        this.articleAdapter.loadThemeColors();

        // 設定を取得する
        UseCaseExecutor.execute(this.settingUseCase, null);

        // カスタム広告の広告を再表示する
        this.bannerAdContainer.resume();
    }

    /**
     * Context menu for a long press on an article.
     */
    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
        // 親のメニューをセットする
        x0().onCreateContextMenu(menu, view, menuInfo);

        // ドロワーが表示されている場合は処理しない
        if (this.drawerContainer.n(Gravity.START)) {
            // The parent's entries were already added above, so an open drawer still shows those
            // but no article entries.
            return;
        }

        // (1) 記事リストのコンテキストメニュー表示処理
        if (view.getId() == R.id.main_article_list) {
            // コンテキストメニューインフォを取得する
            AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;

            // The position indexes the adapter, which may include ad rows inserted by processAd.
            final ArticleItem articleItem = this.articleAdapter.getItem(adapterContextMenuInfo.position);
            // Favorites are tested first, so a FavoriteArticleItem gets only the remove entry even
            // if it would also pass the next test.
            if (articleItem instanceof FavoriteArticleItem) {
                menu.setHeaderTitle(articleItem.title);
                // (1-1) 「お気に入り削除」アイテムを表示する
                menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_context_remove_favorite)
                        .setOnMenuItemClickListener(new RemoveFavoriteMenuItemClickListener(this, articleItem));
            } else if (articleItem != null) {
                menu.setHeaderTitle(articleItem.title);
                // (1-2) 「お気に入り追加」アイテムを表示する
                menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_context_add_favorite)
                        .setOnMenuItemClickListener(new AddFavoriteMenuItemClickListener(this, articleItem));
                // (1-3) 「ミュート」アイテムを表示する
                menu.add(Menu.NONE, 2, Menu.NONE, R.string.menu_context_mute)
                        .setOnMenuItemClickListener(new MuteMenuItemClickListener(this, articleItem));
                // (1-4) 「画像ギャラリー」アイテムを表示する
                menu.add(Menu.NONE, 3, Menu.NONE, R.string.menu_context_gallery)
                        .setOnMenuItemClickListener(new GalleryMenuItemClickListener(this, articleItem));
            }
        }
    }

    /**
     * Unregisters first and clears visible, so events and clicks after this point are ignored. The
     * spinner, drawer, menu and ad are then reset for the next resume.
     */
    @Override
    public void h0() {
        super.E = true;
        // Results that complete while paused are not delivered here.
        AppHelper.unregisterEventBus(this);
        this.visible = false;

        // リフレッシュを非表示にする
        this.articleListContainer.setRefreshing(false);

        // ドロワーを閉じる
        this.drawerContainer.d(false);

        // オプションメニューを閉じる
        x0().closeOptionsMenu();

        // カスタム広告の広告を非表示にする
        this.bannerAdContainer.pause();
    }

    /**
     * The banner container is null if W never bound the view, hence the guard.
     */
    @Override
    public void X() {
        super.E = true;
        // カスタム広告の広告を停止する
        CustomBannerAdContainer customBannerAdContainer = this.bannerAdContainer;
        if (customBannerAdContainer != null) {
            customBannerAdContainer.destroy();
        }
    }

    // 記事一覧を再読み込みする
    @Override
    public void f() {
        // 記事更新を開始する
        UseCaseExecutor.execute(this.articlesUseCase, this.currentChannel);
        // リフレッシュを表示する
        this.articleListContainer.setRefreshing(true);
        // ドロワーを閉じる
        this.drawerContainer.d(false);
    }

    ///////////////////////////////////////////////////////////////////////////
    // OnClick
    ///////////////////////////////////////////////////////////////////////////

    /**
     * ドロワーメニューアイテムのクリックイベントをキャッチする
     */
    @OnItemClick(R.id.chanel_drawer_list)
    public void onDrawerMenuItemClick(int position) {
        // Drawer positions past the adapter, such as the footer space, yield null and are ignored.
        DrawerMenuItem drawerMenuItem = this.drawerMenuAdapter.getItem(position);

        // ドロワーメニューの種類ごとの処理
        if (drawerMenuItem instanceof LinkMenuItem) {
            // リンク選択
            // リフレッシュを表示する
            this.articleListContainer.setRefreshing(true);
            {
                // Choosing a link does not change currentChannel. The link screen opens only after
                // the drawer finishes closing, through LinkDrawerListener.
                AnalyticsTracker.INSTANCE.trackEvent("ACTION", "SHOW_LINK_BY_DRAWER_MENU");
                // リンクリスナーのアクションを設定する
                LinkDrawerListener linkDrawerListener = new LinkDrawerListener();
                // The close action holds both the fragment and the listener so it can clear itself
                // after one use.
                linkDrawerListener.closeAction = new LinkDrawerCloseAction(this, linkDrawerListener);
                // ドロワーにリスナーを設定する
                this.drawerContainer.a(linkDrawerListener);
            }
            // ドロワーを閉じる
            this.drawerContainer.d(false);
        } else if (drawerMenuItem instanceof FavoriteMenuItem) {
            // お気に入り選択
            // ドロワーを閉じる
            this.drawerContainer.d(false);

            // Favorites skip the analytics event and the last-browsed update that normal channels
            // get.
            this.currentChannel = drawerMenuItem;
            f();
        } else if (drawerMenuItem != null) {
            // 通常チャネル選択
            AnalyticsTracker.INSTANCE.trackEventWithLabel("ACTION", "SELECT_CHANNEL", drawerMenuItem.name);
            // Assigned before the update call, so the newly chosen channel is the one recorded.
            this.currentChannel = drawerMenuItem;

            // チャネル更新を通知する
            UseCaseExecutor.execute(this.updateLatestBrowsedChannelUseCase, this.currentChannel);

            // ドロワーを閉じて記事を更新する
            f();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // OnItemClick
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 記事リストアイテムのクリックイベントをキャッチする
     */
    @OnItemClick(R.id.main_article_list)
    public void onItemClick(int position) {
        // Ad rows and null items never open the detail screen.
        ArticleItem articleItem = this.articleAdapter.getItem(position);
        // Clicks are ignored unless the fragment is between m0 and h0.
        if (this.visible && (articleItem != null && !(articleItem instanceof AdItem))) {
            // 記事選択
            AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
            tracker.trackEventWithLabel("ACTION", "SHOW_DETAIL", articleItem.link);
            Bundle screenBundle = new Bundle();
            screenBundle.putString("screen_name", "net.pelbera.bulknavi.presentation.activity.DetailActivity");
            tracker.analytics.b.zzx("screen_view", screenBundle);
            // The article is marked read before the detail screen opens.
            UseCaseExecutor.execute(this.articleReadUseCase, articleItem);
            n_2 compatActivity = l();
            Fragment detailFragment = new DetailFragment();
            Bundle arguments = new Bundle();
            // The item is passed as Serializable, so it must stay serializable.
            arguments.putSerializable(DetailFragment.ARG_ARTICLE, articleItem);
            detailFragment.E0(arguments);
            ViewUtils.showFragment(compatActivity, detailFragment);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // EventBus
    ///////////////////////////////////////////////////////////////////////////

    /**
     * イベントバスを受け取る：スワイプドロワー表示
     */
    @p.a.a.l_2(threadMode = ThreadMode.MAIN)
    public void onSwipeDrawerOpen(MainActivity.SwipeDrawerOpenEvent event) {
        // 8388611 is Gravity.START, the same edge used elsewhere in this class.
        this.drawerContainer.s(8388611);
    }

    /**
     * イベントバスを受け取る：スワイプドロワー非表示
     */
    @p.a.a.l_2(threadMode = ThreadMode.MAIN)
    public void onSwipeDrawerClose(MainActivity.SwipeDrawerCloseEvent event) {
        this.drawerContainer.d(false);
    }

    /**
     * イベントバスを受け取る：チャンネル一覧取得
     */
    @p.a.a.l_2(threadMode = ThreadMode.MAIN)
    public void onGetChannelsUseCaseCompleted(GetChannelsUseCase.Completed message) {
        // A successful result replaces the whole drawer list. Nothing is merged.
        if (message.isSuccess()) {
            this.drawerMenuAdapter.clear();
            this.drawerMenuAdapter.addAll(message.result);
            this.drawerMenuAdapter.notifyDataSetChanged();
        } else {
            // 未定のエラーを表示する
            AppHelper.showError(R.string.msg_error_unknown);
        }
    }

    /**
     * イベントバスを受け取る：最後に表示したチャンネルの取得
     */
    @p.a.a.l_2(threadMode = ThreadMode.MAIN)
    public void onGetLastBrowsedChannelUseCaseCompleted(GetLastBrowsedChannelUseCase.Completed message) {
        // No last browsed channel means nothing to load, so the drawer opens for the user to pick
        // one.
        if (message.isSuccess()) {
            if (message.result == null) {
                // ドロワーメニューを表示する
                this.drawerContainer.s(Gravity.START);
            } else {
                // The result must be a DrawerMenuItem, or the cast throws.
                this.currentChannel = (DrawerMenuItem) message.result;
                f();
            }
        } else {
            // 未定のエラーを表示する
            AppHelper.showError(R.string.msg_error_unknown);
        }
    }

    /**
     * イベントバスを受け取る：ホームチャネルの取得
     */
    @p.a.a.l_2(threadMode = ThreadMode.MAIN)
    public void onGetHomeChannelUseCaseCompleted(GetHomeChannelUseCase.Completed message) {
        // A LastBrowsedChannelItem is a marker for the last browsed channel, so it triggers a
        // second lookup instead of being loaded itself.
        if (message.isSuccess()) {
            if (message.result instanceof LastBrowsedChannelItem) {
                UseCaseExecutor.execute(this.lastBrowsedChannelUseCase, null);
            } else {
                this.currentChannel = (DrawerMenuItem) message.result;
                f();
            }
        } else {
            AppHelper.showError(R.string.msg_error_unknown);
        }
    }

    /**
     * イベントバスを受け取る：チャネル更新
     */
    @p.a.a.l_2(threadMode = ThreadMode.MAIN)
    public void onUpdateLatestBrowsedChannelUseCaseCompleted(UpdateLatestBrowsedChannelUseCase.Completed message) {
    }

    /**
     * イベントバスを受け取る：記事一覧取得
     */
    @p.a.a.l_2(threadMode = ThreadMode.MAIN)
    public void onGetArticlesUseCaseCompleted(GetArticlesUseCase.Completed message) {
        // リフレッシュを非表示にする
        this.articleListContainer.setRefreshing(false);

        // The spinner is cleared above, before this check, so it also stops when loading fails.
        if (message.isSuccess()) {
            AdManager adManager = AdManager.INSTANCE;
            // Ads are inserted before muted articles are filtered out, so the ad's slot is counted
            // among the unfiltered items.
            List<ArticleItem> articleItems = this.processAd(adManager, message.result);

            // ミュート記事の場合は表示をしない
            List<ArticleItem> filterArticles = new ArrayList<>();
            // Only articles with muted false are kept.
            for (ArticleItem article : articleItems) {
                if (article.muted == false) {
                    filterArticles.add(article);
                }
            }

            // 記事リストを更新する
            this.articleAdapter.clear();
            this.articleAdapter.addAll(filterArticles);
            this.articleAdapter.notifyDataSetChanged();
            // Returns the list to the top after each load.
            this.articleListView.setSelectionAfterHeaderView();

            // Decides on the unfiltered result size, not on filterArticles.
            if (message.result.size()>0) {
                // 記事リストを表示する
                this.articleListContainer.setEnabled(true);
                this.articleListContainer.setVisibility(View.VISIBLE);
                this.articleListView.setVisibility(View.VISIBLE);
                if (this.emptyView != null) {
                    this.emptyView.setVisibility(View.GONE);
                }
            } else {
                // 記事リスト空表示を表示する
                if (this.emptyView == null) {
                    // A ViewStub can only be inflated once. The null check keeps this to the first
                    // empty result, and later ones reuse emptyView.
                    this.emptyView = this.articleListEmptyViewStub.inflate();
                    this.emptySubLabel = (TextView) this.emptyView.findViewById(R.id.main_article_list_empty_label_sub);
                    ImageView emptyImageView = (ImageView) this.emptyView.findViewById(R.id.main_article_list_empty_icon);
                    if (emptyImageView != null) {
                        f.i.a.b_2 drawable = new f.i.a.b_2(x0());
                        drawable.e(GoogleMaterial.a.gmd_error_outline);
                        drawable.b(R.color.article_list_empty_icon);
                        drawable.h(R.dimen.article_list_empty_icon);
                        emptyImageView.setImageDrawable(drawable);
                    }
                }
                // The sub label is looked up once at inflation and may be absent from the layout.
                if (this.emptySubLabel != null) {
                    if (this.currentChannel instanceof FavoriteMenuItem) {
                        this.emptySubLabel.setText(R.string.msg_info_article_list_empty_sub_for_favorite);
                    } else {
                        this.emptySubLabel.setText(R.string.msg_info_article_list_empty_sub);
                    }
                }
                // Pull-to-refresh is disabled while the empty view shows, so a refresh there comes
                // from the drawer or the events.
                this.articleListContainer.setEnabled(false);
                this.articleListContainer.setVisibility(View.GONE);
                this.articleListView.setVisibility(View.GONE);
                if (this.emptyView != null) {
                    this.emptyView.setVisibility(View.VISIBLE);
                }
            }

            // チャンネル履歴を取得する
            UseCaseExecutor.execute(this.channelHistoryUseCase, 5);
        } else {
            // 未定のエラーを表示する
            AppHelper.showError(R.string.msg_error_unknown);
        }
    }

    /**
     * イベントバスを受け取る：設定取得
     */
    @p.a.a.l_2(threadMode = ThreadMode.MAIN)
    public void onGetSettingUseCaseCompleted(GetSettingUseCase.Completed message) {
        // message.result must be a Setting.
        if (message.isSuccess()) {
            // 設定を読み込む
            this.speedDialEnabled = ((Setting) message.result).speedDialEnabled;
            this.articleAdapter.showEyeCatch = ((Setting) message.result).showEyeCatch;
            // チャンネル・記事を読み込む
            if (this.drawerMenuAdapter.isEmpty()) {
                // 対象のチャンネルを取得する
                UseCaseExecutor.execute(this.channelsUseCase, null);
            }
            // An already filled list is kept on resume and only refresh is re-enabled. The home
            // channel is loaded only on the first run.
            if (this.articleAdapter.isEmpty()) {
                // ホームチャンネルを取得する
                UseCaseExecutor.execute(this.homeChannelUseCase, null);
            } else {
                // 更新を有効化する
                this.articleListContainer.setEnabled(true);
            }
            // チャンネル履歴を取得する
            UseCaseExecutor.execute(this.channelHistoryUseCase, 5);
        } else {
            // 未定のエラーを表示する
            AppHelper.showError(R.string.msg_error_unknown);
        }
    }

    /**
     * イベントバスを受け取る：チャンネル履歴
     */
    @p.a.a.l_2(threadMode = ThreadMode.MAIN)
    public void onGetChannelHistoryUseCaseCompleted(GetChannelHistoryUseCase.Completed message) {
        // The icon, tint and id table are built on every result, even when the dial ends up
        // hidden.
        Context context = y0();
        // スピードダイアルの利用を設定する
        int[] speedDialItemIds = new int[]{
                R.id.speed_dial_item_01,
                R.id.speed_dial_item_02,
                R.id.speed_dial_item_03,
                R.id.speed_dial_item_04,
                R.id.speed_dial_item_05
        };
        int tintColor;

        // スピードダイアルの初期化
        f.i.a.b_2 drawable = new f.i.a.b_2(context);
        drawable.e(GoogleMaterial.a.gmd_check);
        drawable.b(R.color.speed_dial_icon);

        tintColor = context.getResources().getColor(R.color.speed_dial_icon);

        // On failure the speed dial is left as it was.
        if (message.isSuccess()) {
            this.channelHistory = message.result;
            // The dial is shown only when the setting allows it and there is at least one history
            // entry.
            if (this.speedDialEnabled) {
                // 履歴が存在する場合のみスピードダイアルを表示する
                if (this.channelHistory.size() > 0) {
                    this.speedDialView.c();

                    // Each history entry takes the id at its own index from speedDialItemIds, so
                    // the list must hold at most five entries. That matches the 5 passed to
                    // channelHistoryUseCase.
                    for (int i = 0; i < this.channelHistory.size(); i++) {
                        DrawerMenuItem historyItem = this.channelHistory.get(i);
                        // Every entry shares the same check icon and tint.
                        SpeedDialActionItem.b_2 builder = new SpeedDialActionItem.b_2(speedDialItemIds[i], drawable);
                        // アイコンの色を設定する
                        Integer fabImageTintColor = tintColor;
                        if (fabImageTintColor == null) {
                            builder.e = false;
                        } else {
                            builder.e = true;
                            builder.d = fabImageTintColor;
                        }
                        // ラベルを設定する
                        String label = builder.g = historyItem.name;
                        if (builder.i == null || builder.j == Integer.MIN_VALUE) {
                            builder.i = label;
                        }
                        builder.n = true;
                        SpeedDialActionItem speedDialActionItem = new SpeedDialActionItem(builder, null);
                        // Each item is appended after those already in the dial.
                        this.speedDialView.a(speedDialActionItem, this.speedDialView.c.size(), true);
                    }

                    this.speedDialView.setVisibility(View.VISIBLE);
                } else {
                    this.speedDialView.setVisibility(View.GONE);
                }
            } else {
                this.speedDialView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * イベントバスを受け取る：お気に入り追加
     */
    @p.a.a.l_2(threadMode = ThreadMode.MAIN)
    public void onAddFavoriteArticleUseCaseCompleted(AddFavoriteArticleUseCase.Completed message) {
        // Only adding a favorite shows a snackbar. Muting and removing reload the list instead.
        if (message.isSuccess()) {
            // 完了メッセージをスナックバーで表示する
            Snackbar snackbar = Snackbar.j(this.articleListContainer, R.string.msg_info_completed_add_favorite, ZERO_VALUE);
            snackbar.k();
        } else {
            // 未定のエラーを表示する
            AppHelper.showError(R.string.msg_error_unknown);
        }
    }

    /**
     * イベントバスを受け取る：ミュート追加
     */
    @p.a.a.l_2(threadMode = ThreadMode.MAIN)
    public void onMuteArticleUseCaseCompleted(MuteArticleUseCase.Completed message) {
        // Reloads the current channel so the muted article drops out.
        if (message.isSuccess()) {
            // 記事リストを更新する
            f();
        } else {
            // 未定のエラーを表示する
            AppHelper.showError(R.string.msg_error_unknown);
        }
    }

    /**
     * イベントバスを受け取る：お気に入り削除
     */
    @p.a.a.l_2(threadMode = ThreadMode.MAIN)
    public void onRemoveFavoriteArticleUseCaseCompleted(RemoveFavoriteArticleUseCase.Completed message) {
        // Reloads so the removed favorite disappears from the favorites list.
        if (message.isSuccess()) {
            // 記事リストを更新する
            f();
        } else {
            // 未定のエラーを表示する
            AppHelper.showError(R.string.msg_error_unknown);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // その他
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 広告の準備と付与を行う
     */
    private List<ArticleItem> processAd(AdManager adManager, List<ArticleItem> articleItems) {
        // Inserts at most one ad row, and only when the user is not ad-free and native ads are
        // enabled. Otherwise the list is returned unchanged.
        Context context = y0();
        if (AppHelper.adFree == false &&
                AppHelper.resources.getBoolean(R.bool.native_ad_enabled)) {
            // 広告データをもとに広告を生成する
            ArrayList<ArticleItem> articleAndAdItems = new ArrayList<>();
            boolean isAdLoaded = false;
            for (int i = 0; i < articleItems.size(); i++) {
                // 2つの条件を満たす場合のみ広告エントリを追加する
                // ・まだ1回も広告が追加されていない
                // ・現在の位置が広告位置の場合
                if (isAdLoaded == false && i % 5 == 3) {
                    // With isAdLoaded set after the first insert, only i == 3 can match. For ten
                    // articles the ad sits before index 3, giving eleven rows. With three or fewer
                    // articles no ad is added.
                    AdItem adItem = new AdItem();
                    articleAndAdItems.add(adItem);
                    // A fresh ADG is created on every load and replaces the one held by adManager.
                    ADG adg = new ADG(context);
                    adg.setLocationId(context.getResources().getString(R.string.adg_location_id));
                    adg.setAdFrameSize(ADG.AdFrameSize.FREE.setSize(320, 50));
                    adg.setReloadWithVisibilityChanged(false);
                    adg.setUsePartsResponse(true);
                    adg.setInformationIconViewDefault(true);
                    adg.setEnableTestMode(false);
                    // The loaded flag is reset before the new ad is assigned and started, so state
                    // from the previous ad does not carry over.
                    adManager.loaded = false;
                    adManager.adg = adg;
                    adg.setAdListener(new NativeAdListener(adManager, adItem, this.articleAdapter));
                    adManager.adg.start();
                    isAdLoaded = true;
                }
                // The article is always added after any ad row, so the ad precedes it.
                articleAndAdItems.add(articleItems.get(i));
            }
            articleItems = articleAndAdItems;
        }
        return articleItems;
    }

    /**
     * LinkDrawerCallback
     */
    public interface LinkDrawerCallback {
    }

    /**
     * LinkDrawerListener
     */
    public static class LinkDrawerListener implements DrawerLayout.c_2 {
        /**
         * Must hold a LinkDrawerCloseAction, because d casts it to one.
         */
        public LinkDrawerCallback closeAction;

        /**
         * Runs on each drawer close, but acts only once: closeAction is cleared before the link
         * screen is shown.
         */
        @Override
        public void d(View drawerView) {
            if (this.closeAction != null) {
                // ドロワーが閉じた後にリンク画面を表示する
                LinkDrawerCloseAction action = (LinkDrawerCloseAction) this.closeAction;
                ChannelFragment fragment = action.fragment;
                LinkDrawerListener listener = action.listener;
                // Cleared first so a later close, for example after returning from the link
                // screen, does not open it again.
                listener.closeAction = null;
                fragment.articleListContainer.setRefreshing(false);
                // Stops the spinner shown when the link item was chosen, then opens the link
                // screen.
                ViewUtils.showFragment(fragment.l(), new LinkFragment());
            }
        }

        @Override
        public void c(View drawerView) {
        }

        @Override
        public void b(View drawerView, float f) {
        }

        @Override
        public void a(int i) {
        }
    }

}
