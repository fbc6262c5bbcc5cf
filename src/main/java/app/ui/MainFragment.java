/*
 * Drives the main channel screen: an article list with pull-to-refresh, a channel drawer and a
 * speed dial of recent channels. Requests go out through ActionRunner to commands injected in
 * onCreate, and results come back as EventBus events on the main thread, received only between
 * onResume and onPause. onResume asks for the settings. That result requests the channel list and
 * the home channel when the adapters are empty, and the home or last used channel sets
 * currentChannel and calls onRefresh. Each articles result fills the list and asks for the channel
 * history, which rebuilds the speed dial.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.google.android.material.snackbar.Snackbar;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.socdm.d.adgeneration.ADG;

import java.util.ArrayList;
import java.util.List;

import analytics.AnalyticsLogger;
import di.ComponentHolder;
import handlers.LinkDrawerCloseAction;
import net.pelbera.bulknavi.domain.entity.AdGenerationAdArticle;
import net.pelbera.bulknavi.domain.entity.Article;
import net.pelbera.bulknavi.domain.entity.Channel;
import net.pelbera.bulknavi.domain.entity.FavoriteArticle;
import net.pelbera.bulknavi.domain.entity.FavoritesChannel;
import net.pelbera.bulknavi.domain.entity.LinkChannel;
import net.pelbera.bulknavi.domain.entity.PseudoChannel;
import net.pelbera.bulknavi.domain.entity.Setting;
import app.data.command.SaveFavoriteArticle;
import app.data.command.LoadArticles;
import app.data.command.LoadChannelHistory;
import app.data.command.LoadChannelList;
import app.data.command.LoadHomeChannel;
import app.data.command.LoadLastUsedChannel;
import app.data.command.LoadSetting;
import app.data.command.MuteArticle2;
import app.data.command.MarkArticleAsRead;
import app.data.command.RemoveFavoriteArticle;
import app.data.command.UnmuteArticle;
import app.data.command.UpdateLatestBrowsedChannel;
import usecase.ActionRunner;
import usecase.UpdateLatestBrowsedChannelResult;
import usecase.LoadArticlesResult;
import usecase.LoadChannelListResult;
import usecase.LoadChannelHistoryResult;
import usecase.LoadHomeChannelResult;
import usecase.LoadLastUsedChannelResult;
import usecase.LoadSettingResult;
import usecase.MuteArticleResult;
import usecase.RemoveFavoriteArticleResult;
import usecase.SaveFavoriteArticleResult;
import usecase.UnmuteArticleResult;
import bus.EventBusHelper;
import navigation.FragmentNavigator;
import app.bulknavi.core.presentation.component.SpeedDialActionSelectedListener;
import app.bulknavi.core.presentation.component.SpeedDialChangeListener;
import app.bulknavi.core.presentation.util.AdManager;
import app.bulknavi.core.presentation.util.NativeAdListener;
import helper.app.common.AppHelper;

import net.pelbera.bulknavi.BulkNaviApplication;
import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.presentation.activity.MainActivity;
import net.pelbera.bulknavi.presentation.activity.SettingsActivity;
import net.pelbera.bulknavi.presentation.adapter.ArticleAdapter;
import net.pelbera.bulknavi.presentation.adapter.DrawerMenuAdapter;
import net.pelbera.bulknavi.presentation.view.banner.CustomBannerAdContainer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * チャンネルフラグメント
 */
public class MainFragment
        extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Passed as the third argument of Snackbar.make when a favorite is added.
     */
    public static final int ADD_FAVORITE_SNACKBAR_LENGTH = Snackbar.LENGTH_LONG;

    /**
     * Its enabled flag gates pull-to-refresh and its refreshing flag is the spinner. onRefresh and
     * a link choice turn the spinner on; an articles result, a link drawer close or onPause turn
     * it off.
     */
    @BindView(R.id.main_article_list_container)
    public SwipeRefreshLayout articleListContainer;

    /**
     * Its clicks reach onItemClick through the ButterKnife binding, and its long presses build the
     * context menu because onCreateView registers this fragment for them.
     */
    @BindView(R.id.main_article_list)
    public ListView articleListView;

    /**
     * Resumed in onResume, paused in onPause and destroyed in onDestroy. onCreateView chooses its
     * ad size.
     */
    @BindView(R.id.main_ad)
    public CustomBannerAdContainer bannerAdContainer;

    @BindView(R.id.main_article_list_empty_stub)
    public ViewStub articleListEmptyViewStub;

    /**
     * Item clicks reach onDrawerMenuItemClick through the binding. The footer space added in
     * onCreateView is part of the list but not of the adapter.
     */
    @BindView(R.id.main_drawer_menu_list)
    public ListView drawerMenuListView;

    /**
     * Besides the user, it is closed by the swipe events, onRefresh, onPause and link choices, and
     * opened by an empty last-used lookup. It also carries the toggle and any pending link
     * listener.
     */
    @BindView(R.id.main_drawer_container)
    public DrawerLayout drawerContainer;

    /**
     * Set as the support action bar in onCreateView, which then gives it the elevation from
     * tool_bar_elevation.
     */
    @BindView(R.id.tool_bar)
    public Toolbar toolbar;

    /**
     * Built in onCreateView at half opacity with an add icon. Its action items are rebuilt from
     * each successful history result, and it is hidden when the setting is off or the history is
     * empty.
     */
    @BindView(R.id.main_speed_dial)
    public SpeedDialView speedDialView;

    @BindView(R.id.main_speed_dial_overlay)
    public View speedDialOverlay;

    // DI
    public LoadChannelList channelsUseCase;
    /**
     * Always run with 5, which matches the five speed dial ids used when the history result
     * arrives.
     */
    public LoadChannelHistory channelHistoryUseCase;
    public LoadHomeChannel homeChannelUseCase;
    /**
     * Filled from the same loadArticlesProvider as articlesUseCase. onRefresh runs
     * articlesUseCase.
     */
    public LoadArticles swipeRefreshUseCase;
    /**
     * Run only when the home channel result is a PseudoChannel.
     */
    public LoadLastUsedChannel lastBrowsedChannelUseCase;
    /**
     * Run with the newly chosen channel on each normal drawer choice. Its result handler does
     * nothing.
     */
    public UpdateLatestBrowsedChannel updateLatestBrowsedChannelUseCase;
    public LoadArticles articlesUseCase;
    /**
     * The favorite, mute, unmute and remove commands are reached from the context menu listeners,
     * which are built with this fragment. Their results show a snackbar or reload the list.
     */
    public SaveFavoriteArticle addFavoriteArticleUseCase;
    public MuteArticle2 muteArticleUseCase;
    public UnmuteArticle unmuteArticleUseCase;
    public MarkArticleAsRead articleReadUseCase;
    public RemoveFavoriteArticle removeFavoriteArticleUseCase;
    public LoadSetting settingUseCase;

    /**
     * Null until onCreateView builds it, so onActivityCreated and onConfigurationChanged check for
     * null before using it.
     */
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Null until the first empty articles result inflates the stub. Both visibility branches check
     * it before use.
     */
    public View emptyView;
    /**
     * Found once when the stub is inflated. Its text is set again on every empty result to match
     * the current channel.
     */
    public TextView emptySubLabel;
    /**
     * Holds the rows shown: the unmuted articles plus at most one ad row. On each settings result,
     * whether it is empty decides between loading the home channel and only re-enabling refresh.
     */
    public ArticleAdapter articleAdapter;
    /**
     * Replaced whole by each channel list result. While it stays empty, every settings result asks
     * for the channel list again.
     */
    public DrawerMenuAdapter drawerMenuAdapter;
    /**
     * The channel that onRefresh reloads. Drawer clicks, the home channel and the last browsed channel set
     * it, and the empty-list text depends on whether it is a FavoritesChannel.
     */
    public Channel currentChannel;
    /**
     * Replaced by each successful history result. Its entries map by index to the five speed dial
     * ids.
     */
    public List<Channel> channelHistory = new ArrayList<>();
    /**
     * Stays false until the settings result arrives, so a history result that comes earlier keeps
     * the speed dial hidden.
     */
    public boolean speedDialEnabled = false;
    /**
     * True only between onResume and onPause. Menu items and article clicks do nothing while it is false.
     */
    public boolean visible = false;

    // コンストラクタ
    public MainFragment() {
    }

    /**
     * Use cases come from the application component, so the application context must be a
     * BulkNaviApplication whose appComponent is filled, or the casts throw. The
     * adapters are created here rather than in onCreateView so their contents outlive the view and can be
     * reattached when the view is rebuilt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // スーパークラスを呼び出す
        super.onCreate(savedInstanceState);

        // DIを設定する
        ComponentHolder applicationComponent = ((BulkNaviApplication) requireContext().getApplicationContext()).appComponent;
        // Each provider result is cast to its command class. A provider yielding another type
        // throws ClassCastException here, during onCreate.
        channelsUseCase = (LoadChannelList) applicationComponent.channelListProvider.get();
        channelHistoryUseCase = (LoadChannelHistory) applicationComponent.channelHistoryProvider.get();
        // Comes from loadLastBrowsedChannelProvider. Its result may hand over to
        // lastBrowsedChannelUseCase below, which comes from loadLastUsedChannelProvider.
        homeChannelUseCase = (LoadHomeChannel) applicationComponent.loadLastBrowsedChannelProvider.get();
        swipeRefreshUseCase = (LoadArticles) applicationComponent.loadArticlesProvider.get();
        lastBrowsedChannelUseCase = (LoadLastUsedChannel) applicationComponent.loadLastUsedChannelProvider.get();
        // recordChannelUseProvider yields the command that records a chosen channel; only normal
        // drawer choices run it.
        updateLatestBrowsedChannelUseCase = (UpdateLatestBrowsedChannel) applicationComponent.recordChannelUseProvider.get();
        articlesUseCase = (LoadArticles) applicationComponent.loadArticlesProvider.get();
        addFavoriteArticleUseCase = (SaveFavoriteArticle) applicationComponent.saveFavoriteArticleProvider.get();
        muteArticleUseCase = (MuteArticle2) applicationComponent.muteArticleProvider.get();
        unmuteArticleUseCase = (UnmuteArticle) applicationComponent.unmuteArticleProvider.get();
        articleReadUseCase = (MarkArticleAsRead) applicationComponent.markArticleAsReadProvider.get();
        removeFavoriteArticleUseCase = (RemoveFavoriteArticle) applicationComponent.removeFavoriteArticleProvider.get();
        settingUseCase = (LoadSetting) applicationComponent.loadSettingProvider.get();

        // 記事リストを設定する
        articleAdapter = new ArticleAdapter(getContext(), R.layout.list_item_article);

        // ドロワーメニューリストを設定する
        drawerMenuAdapter = new DrawerMenuAdapter(getContext(), R.layout.list_item_drawer_menu);

        // オプションメニューを表示する
        setHasOptionsMenu(true);
    }

    /**
     * The link_enabled flag picks the menu resource, so menu_main_links reaches onOptionsItemSelected only when the
     * linked menu is inflated.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Read on each menu creation, so the inflated menu always follows the current resource
        // value.
        if (getResources().getBoolean(R.bool.link_enabled)) {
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // アイテムIDごとの処理
        switch (item.getItemId()) {
            case R.id.menu_main_links:
                // リンク選択
                if (this.visible) {
                    // The screen_view event is logged by hand with a class-name string because
                    // LinkListFragment is shown in place of a separate activity.
                    AnalyticsLogger tracker = AnalyticsLogger.instance;
                    tracker.logEvent("ACTION", "SHOW_LINK_BY_MAIN_MENU");
                    Bundle screenBundle = new Bundle();
                    screenBundle.putString("screen_name", "net.pelbera.bulknavi.presentation.activity.LinkActivity");
                    tracker.analytics.logEvent("screen_view", screenBundle);
                    // Shown on the host activity. The drawer path reaches the same fragment, but
                    // only after the drawer has closed.
                    FragmentNavigator.show(getActivity(), new LinkListFragment());
                }
                break;
            case R.id.menu_main_settings:
                // 設定選択
                if (this.visible) {
                    AnalyticsLogger.instance.logEvent("ACTION", "SHOW_SETTINGS_BY_MAIN_MENU");
                    // This block starts SettingsActivity for a result with request code 999
                    // through the host activity's result registry. onActivityResult only handles results that
                    // carry 999.
                    Intent settingActivityIntent = new Intent(getContext(), SettingsActivity.class);

                    // 設定画面を結果待ちで起動する
                    startActivityForResult(settingActivityIntent, 999);
                }
                break;
            default:
                break;
        }

        // ツールバーのナビゲーションアイテムを判定する
        ActionBarDrawerToggle toggle = this.drawerToggle;
        int itemId = item.getItemId();
        // A toggle whose drawer indicator is disabled does not consume the home item.
        if (itemId != android.R.id.home || !toggle.isDrawerIndicatorEnabled()) {
            // ツールバーのナビゲーションアイテムではない場合
            return false;
        } else {
            // ツールバーのナビゲーションアイテムの場合、ドロワーを開閉する
            toggle.onOptionsItemSelected(item);
            // Reports the home item as handled once the toggle has opened or closed the drawer.
            return true;
        }
    }

    /**
     * Builds the view each time it is recreated and reattaches the adapters created in onCreate. Data
     * loading is not started here but in onResume through the settings use case.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // レイアウトを作成する
        View view = inflater.inflate(R.layout.fragment_channel, container, false);
        // Every @BindView field above is null until this binding runs, so nothing here may touch
        // them earlier.
        ButterKnife.bind(this, view);

        // ツールバーを設定する
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        // The host must be an AppCompatActivity, or the cast throws.
        activity.setSupportActionBar(this.toolbar);
        // Set each time the view is built, because the toolbar has just been made the support
        // action bar. The third argument is null.
        FragmentNavigator.setTitle(activity,
                getString(R.string.app_name),
                null);

        // アクションバーを設定する
        ActionBar actionBar = activity.getSupportActionBar();
        // The action bar may be absent, so its flags are set only when one exists.
        if (actionBar != null) {
            // The home button is what the drawer toggle turns into its indicator and what
            // onOptionsItemSelected hands to the toggle.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // ドロワートグルを設定する
        {
            // Both description arguments reuse the app name string.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    activity,
                    this.drawerContainer,
                    R.string.app_name,
                    R.string.app_name);
            // Stored for onOptionsItemSelected, onActivityCreated and onConfigurationChanged. A
            // rebuilt view gets a new toggle on its new drawer.
            this.drawerToggle = toggle;
            // With the indicator enabled the home button shows the drawer icon.
            // onOptionsItemSelected passes the home item to the toggle only while this holds.
            toggle.setDrawerIndicatorEnabled(true);
            // The toggle is registered as a drawer listener so it tracks drawer movement.
            this.drawerContainer.addDrawerListener(this.drawerToggle);
        }

        // ツールバーの影の高さを変更する
        this.toolbar.setElevation(getResources().getDimension(R.dimen.tool_bar_elevation));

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
            float density = getResources().getDisplayMetrics().density;
            Space space = new Space(getContext());
            // The cast truncates: density 1.5 gives 54 px, and density 2.625 gives 94.5, stored as
            // 94.
            space.setMinimumHeight((int) (density * 36.0f));
            // As a footer it lies past the adapter's items, so channel positions are unchanged.
            this.drawerMenuListView.addFooterView(space);
        }

        // 記事リストコンテナの表示色を設定する
        FragmentNavigator.configureRefreshLayout(requireActivity(), articleListContainer);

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
                IconicsDrawable addIcon = new IconicsDrawable(requireContext());
                addIcon.icon(GoogleMaterial.Icon.gmd_add);
                addIcon.colorRes(R.color.speed_dial_icon);
                // Only the closed state of the main button gets a custom drawable here.
                this.speedDialView.setMainFabClosedDrawable(addIcon);
            }
            // スピードダイアルアクションを設定する
            this.speedDialView.setOnChangeListener(new SpeedDialChangeListener(this));
            this.speedDialView.setOnActionSelectedListener(new SpeedDialActionSelectedListener(this));
            // スピードダイアルオーバーレイにタッチリスナーを設定する
            this.speedDialOverlay.setOnTouchListener(new ConsumeTouchListener());
        }

        // バナータイプを設定する
        {
            // Ad-free users always get banner_type_none, whatever the channel page setting is.
            int bannerType = AppHelper.adFree ?
                    getResources().getInteger(R.integer.banner_type_none) :
                    getResources().getInteger(R.integer.channel_page_banner_type);
            // The integer resource value is passed unchanged as the banner type.
            this.bannerAdContainer.setAdSize(bannerType);
        }

        // Inflated with attachToRoot false, so the fragment manager attaches this root to the
        // container.
        return view;
    }

    /**
     * The theme-changed flag is checked first: the restart rebuilds the screen, which loads the
     * channel list and the articles anew, so a reload asked for with it takes effect too.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // リクエストコードの種類ごとの処理
        if (requestCode == 999 &&
                resultCode == Activity.RESULT_OK &&
                data.getBooleanExtra(SettingsFragment.THEME_CHANGED_ACTION, false) == true) {
            // メイン画面を再表示する
            FragmentActivity compatActivity = this.getActivity();
            // The restart happens only when the host is a MainActivity. Any other host ignores the
            // flag.
            if (compatActivity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) compatActivity;
                Intent restartIntent = new Intent(mainActivity, MainActivity.class);
                // CLEAR_TOP removes the activities above the existing MainActivity so the main
                // screen is rebuilt.
                restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Launched from the host activity, not the fragment, so no result comes back here.
                mainActivity.startActivity(restartIntent);
            }
        } else if (requestCode == 999 &&
                resultCode == Activity.RESULT_OK &&
                data.getBooleanExtra(SettingsFragment.REFRESH_ACTION, false) == true) {
            // チャンネル一覧を再取得する
            ActionRunner.run(this.channelsUseCase, null);
            // Sources and muted articles may have changed too, so the articles are reloaded.
            onRefresh();
        }
    }

    /**
     * Syncs the toggle once the saved state is restored. Before onCreateView has run the toggle is null and
     * this does nothing.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Same null guard as onConfigurationChanged.
        if (this.drawerToggle != null) {
            // Brings the indicator in line with the restored open or closed state of the drawer.
            this.drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.drawerToggle != null) {
            // Passes the new configuration to the toggle so its indicator is refreshed.
            this.drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Registers for events and marks the fragment visible. Completion events only reach this
     * fragment from here until onPause. Fetching settings here starts the whole load chain: settings,
     * then channels and the home channel when the adapters are empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registered before the settings request, so the result event of that request can be
        // received.
        EventBusHelper.register(this);
        // Set after registration and before the settings request.
        this.visible = true;

        // 記事アダプタのテーマカラーをロードする
        this.articleAdapter.loadThemeColors();

        // 設定を取得する
        ActionRunner.run(this.settingUseCase, null);

        // カスタム広告の広告を再表示する
        this.bannerAdContainer.resume();
    }

    /**
     * Context menu for a long press on an article.
     */
    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
        // 親のメニューをセットする
        requireActivity().onCreateContextMenu(menu, view, menuInfo);

        // ドロワーが表示されている場合は処理しない
        if (this.drawerContainer.isDrawerOpen(Gravity.START)) {
            // The parent's entries were already added above, so an open drawer still shows those
            // but no article entries.
            return;
        }

        // (1) 記事リストのコンテキストメニュー表示処理
        if (view.getId() == R.id.main_article_list) {
            // コンテキストメニューインフォを取得する
            AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;

            // The position indexes the adapter, which may include ad rows inserted by processAd.
            final Article articleItem = this.articleAdapter.getItem(adapterContextMenuInfo.position);
            // Favorites are tested first, so a FavoriteArticle gets only the remove entry even
            // if it would also pass the next test.
            if (articleItem instanceof FavoriteArticle) {
                // The remove entry reuses item id 1. The listener attached to it, not the id,
                // decides the action.
                menu.setHeaderTitle(articleItem.title);
                // (1-1) 「お気に入り削除」アイテムを表示する
                menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_context_remove_favorite)
                        .setOnMenuItemClickListener(new MenuActionListener(this, articleItem, 0));
            } else if (articleItem != null && !(articleItem instanceof AdGenerationAdArticle)) {
                // Each listener gets its own code, 0 to 2, in the order the entries are added.
                menu.setHeaderTitle(articleItem.title);
                // (1-2) 「お気に入り追加」アイテムを表示する
                menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_context_add_favorite)
                        .setOnMenuItemClickListener(new ArticleMenuListener(this, articleItem, 0));
                // (1-3) 「ミュート」アイテムを表示する
                menu.add(Menu.NONE, 2, Menu.NONE, R.string.menu_context_mute)
                        .setOnMenuItemClickListener(new ArticleMenuListener(this, articleItem, 1));
                // (1-4) 「画像ギャラリー」アイテムを表示する
                menu.add(Menu.NONE, 3, Menu.NONE, R.string.menu_context_gallery)
                        .setOnMenuItemClickListener(new ArticleMenuListener(this, articleItem, 2));
            }
        }
    }

    /**
     * Unregisters first and clears visible, so events and clicks after this point are ignored. The
     * spinner, drawer, menu and ad are then reset for the next resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Results that complete while paused are not delivered here.
        EventBusHelper.unregister(this);
        this.visible = false;

        // リフレッシュを非表示にする
        this.articleListContainer.setRefreshing(false);

        // ドロワーを閉じる
        this.drawerContainer.closeDrawers();

        // オプションメニューを閉じる
        requireActivity().closeOptionsMenu();

        // カスタム広告の広告を非表示にする
        this.bannerAdContainer.pause();
    }

    /**
     * The banner container is null if onCreateView never bound the view, hence the guard.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // カスタム広告の広告を停止する
        CustomBannerAdContainer customBannerAdContainer = this.bannerAdContainer;
        if (customBannerAdContainer != null) {
            customBannerAdContainer.destroy();
        }
    }

    // 記事一覧を再読み込みする
    @Override
    public void onRefresh() {
        // 記事更新を開始する
        ActionRunner.run(this.articlesUseCase, this.currentChannel);
        // リフレッシュを表示する
        this.articleListContainer.setRefreshing(true);
        // ドロワーを閉じる
        this.drawerContainer.closeDrawers();
    }

    ///////////////////////////////////////////////////////////////////////////
    // OnClick
    ///////////////////////////////////////////////////////////////////////////

    /**
     * ドロワーメニューアイテムのクリックイベントをキャッチする
     */
    @OnItemClick(R.id.main_drawer_menu_list)
    public void onDrawerMenuItemClick(int position) {
        // Drawer positions past the adapter, such as the footer space, yield null and are ignored.
        Channel drawerMenuItem = this.drawerMenuAdapter.getItem(position);

        // ドロワーメニューの種類ごとの処理
        if (drawerMenuItem instanceof LinkChannel) {
            // リンク選択
            // リフレッシュを表示する
            this.articleListContainer.setRefreshing(true);
            {
                // Choosing a link does not change currentChannel. The link screen opens only after
                // the drawer finishes closing, through LinkDrawerListener.
                AnalyticsLogger.instance.logEvent("ACTION", "SHOW_LINK_BY_DRAWER_MENU");
                // リンクリスナーのアクションを設定する
                LinkDrawerListener linkDrawerListener = new LinkDrawerListener();
                // The close action holds both the fragment and the listener so it can clear itself
                // after one use.
                linkDrawerListener.closeAction = new LinkDrawerCloseAction(12, this, linkDrawerListener);
                // ドロワーにリスナーを設定する
                this.drawerContainer.addDrawerListener(linkDrawerListener);
            }
            // ドロワーを閉じる
            this.drawerContainer.closeDrawers();
        } else if (drawerMenuItem instanceof FavoritesChannel) {
            // お気に入り選択
            // ドロワーを閉じる
            this.drawerContainer.closeDrawers();

            // Favorites skip the analytics event and the last-browsed update that normal channels
            // get.
            this.currentChannel = drawerMenuItem;
            // onRefresh runs with the FavoritesChannel, so an empty result shows the favorites
            // wording in the empty label.
            onRefresh();
        } else if (drawerMenuItem != null) {
            // 通常チャネル選択
            AnalyticsLogger.instance.logEvent("ACTION", "SELECT_CHANNEL", drawerMenuItem.name);
            // Assigned before the update call, so the newly chosen channel is the one recorded.
            this.currentChannel = drawerMenuItem;

            // チャネル更新を通知する
            ActionRunner.run(this.updateLatestBrowsedChannelUseCase, this.currentChannel);

            // ドロワーを閉じて記事を更新する
            onRefresh();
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
        Article articleItem = this.articleAdapter.getItem(position);
        // Clicks are ignored unless the fragment is between onResume and onPause.
        if (this.visible && (articleItem != null && !(articleItem instanceof AdGenerationAdArticle))) {
            // 記事選択
            AnalyticsLogger tracker = AnalyticsLogger.instance;
            // The article's source is the event label.
            tracker.logEvent("ACTION", "SHOW_DETAIL", articleItem.source);
            Bundle screenBundle = new Bundle();
            screenBundle.putString("screen_name", "net.pelbera.bulknavi.presentation.activity.DetailActivity");
            // Logged by hand with a class-name string, as the options menu does for the link
            // screen.
            tracker.analytics.logEvent("screen_view", screenBundle);
            // The article is marked read before the detail screen opens.
            ActionRunner.run(this.articleReadUseCase, articleItem);
            FragmentActivity compatActivity = getActivity();
            Fragment detailFragment = new ArticleFragment();
            Bundle arguments = new Bundle();
            // The item is passed as Serializable, so it must stay serializable.
            arguments.putSerializable(ArticleFragment.BUNDLE_ARTICLE, articleItem);
            detailFragment.setArguments(arguments);
            // Shown on the host activity in the same way as the link list.
            FragmentNavigator.show(compatActivity, detailFragment);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // EventBus
    ///////////////////////////////////////////////////////////////////////////

    /**
     * イベントバスを受け取る：スワイプドロワー表示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwipeDrawerOpen(MainActivity.SwipeDrawerOpenEvent event) {
        // The start edge, the same one used elsewhere in this class.
        this.drawerContainer.openDrawer(Gravity.START);
    }

    /**
     * イベントバスを受け取る：スワイプドロワー非表示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwipeDrawerClose(MainActivity.SwipeDrawerCloseEvent event) {
        this.drawerContainer.closeDrawers();
    }

    /**
     * イベントバスを受け取る：チャンネル一覧取得
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetChannelsUseCaseCompleted(LoadChannelListResult message) {
        // A successful result replaces the whole drawer list. Nothing is merged.
        if (message.isSuccess()) {
            // Cleared before adding, so a repeated result, such as the one after a settings
            // refresh, does not duplicate channels.
            this.drawerMenuAdapter.clear();
            // The unchecked cast is not checked at run time; a wrong element type fails only when
            // an item is read.
            this.drawerMenuAdapter.addAll((List<Channel>) message.data);
            this.drawerMenuAdapter.notifyDataSetChanged();
        } else {
            // 未定のエラーを表示する
            messaging.ToastHelper.show(new Object[0], R.string.msg_error_unknown);
        }
    }

    /**
     * イベントバスを受け取る：最後に表示したチャンネルの取得
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetLastBrowsedChannelUseCaseCompleted(LoadLastUsedChannelResult message) {
        // No last browsed channel means nothing to load, so the drawer opens for the user to pick
        // one.
        if (message.isSuccess()) {
            // Null data on a successful result means no channel was stored.
            if (message.data == null) {
                // ドロワーメニューを表示する
                this.drawerContainer.openDrawer(Gravity.START);
            } else {
                // The result must be a Channel, or the cast throws.
                this.currentChannel = (Channel) message.data;
                // Not recorded again as the latest channel; only a drawer choice runs that update.
                onRefresh();
            }
        } else {
            // 未定のエラーを表示する
            messaging.ToastHelper.show(new Object[0], R.string.msg_error_unknown);
        }
    }

    /**
     * イベントバスを受け取る：ホームチャネルの取得
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetHomeChannelUseCaseCompleted(LoadHomeChannelResult message) {
        // A PseudoChannel is a marker for the last browsed channel, so it triggers a
        // second lookup instead of being loaded itself.
        if (message.isSuccess()) {
            // Tested before the cast, so a PseudoChannel never becomes currentChannel.
            if (message.data instanceof PseudoChannel) {
                // Its result arrives in onGetLastBrowsedChannelUseCaseCompleted, which either
                // loads that channel or opens the drawer.
                ActionRunner.run(this.lastBrowsedChannelUseCase, null);
            } else {
                // Any other value is cast and becomes currentChannel. Null passes the cast and is
                // then handed to onRefresh as is.
                this.currentChannel = (Channel) message.data;
                onRefresh();
            }
        } else {
            // Failures of both the home and last used lookups show the same generic toast.
            messaging.ToastHelper.show(new Object[0], R.string.msg_error_unknown);
        }
    }

    /**
     * イベントバスを受け取る：チャネル更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLatestBrowsedChannelUseCaseCompleted(UpdateLatestBrowsedChannelResult message) {
    }

    /**
     * イベントバスを受け取る：記事一覧取得
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetArticlesUseCaseCompleted(LoadArticlesResult message) {
        // リフレッシュを非表示にする
        this.articleListContainer.setRefreshing(false);

        // The spinner is cleared above, before this check, so it also stops when loading fails.
        if (message.isSuccess()) {
            // Handed to processAd, which stores the new ADG in it and passes it to
            // NativeAdListener.
            AdManager adManager = AdManager.INSTANCE;
            // Ads are inserted before muted articles are filtered out, so the ad's slot is counted
            // among the unfiltered items.
            List<Article> articleItems = this.processAd(adManager, (List<Article>) message.data);

            // ミュート記事の場合は表示をしない
            List<Article> filterArticles = new ArrayList<>();
            // Only articles with isMute false are kept.
            for (Article article : articleItems) {
                if (article.isMute == false) {
                    filterArticles.add(article);
                }
            }

            // 記事リストを更新する
            this.articleAdapter.clear();
            // The adapter was emptied just above, so each load replaces the rows rather than
            // appending to them.
            this.articleAdapter.addAll(filterArticles);
            this.articleAdapter.notifyDataSetChanged();
            // Returns the list to the top after each load.
            this.articleListView.setSelectionAfterHeaderView();

            // Decides on the articles shown, after the muted ones are taken out.
            if (filterArticles.size()>0) {
                // 記事リストを表示する
                this.articleListContainer.setEnabled(true);
                // Container and list become visible together, and enabling the container re-allows
                // the pull-to-refresh that the empty branch disabled.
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
                    // Either view may be missing from the stub layout: a missing label leaves
                    // emptySubLabel null, and a missing icon is skipped.
                    this.emptySubLabel = (TextView) this.emptyView.findViewById(R.id.main_article_list_empty_label_sub);
                    // The icon gets an error outline drawable tinted with article_list_empty_icon
                    // and sized by the dimension of the same name.
                    ImageView emptyImageView = (ImageView) this.emptyView.findViewById(R.id.main_article_list_empty_icon);
                    if (emptyImageView != null) {
                        IconicsDrawable drawable = new IconicsDrawable(requireActivity());
                        drawable.icon(GoogleMaterial.Icon.gmd_error_outline);
                        drawable.colorRes(R.color.article_list_empty_icon);
                        drawable.sizeRes(R.dimen.article_list_empty_icon);
                        emptyImageView.setImageDrawable(drawable);
                    }
                }
                // The sub label is looked up once at inflation and may be absent from the layout.
                if (this.emptySubLabel != null) {
                    // The wording follows the channel being shown, which was set before onRefresh
                    // was called.
                    if (this.currentChannel instanceof FavoritesChannel) {
                        this.emptySubLabel.setText(R.string.msg_info_article_list_empty_sub_for_favorite);
                    } else {
                        this.emptySubLabel.setText(R.string.msg_info_article_list_empty_sub);
                    }
                }
                // Pull-to-refresh is disabled while the empty view shows, so a refresh there comes
                // from the drawer or the events.
                this.articleListContainer.setEnabled(false);
                // The container and list are hidden together, so only the empty view is seen.
                this.articleListContainer.setVisibility(View.GONE);
                this.articleListView.setVisibility(View.GONE);
                if (this.emptyView != null) {
                    this.emptyView.setVisibility(View.VISIBLE);
                }
            }

            // チャンネル履歴を取得する
            ActionRunner.run(this.channelHistoryUseCase, 5);
        } else {
            // 未定のエラーを表示する
            messaging.ToastHelper.show(new Object[0], R.string.msg_error_unknown);
        }
    }

    /**
     * イベントバスを受け取る：設定取得
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSettingUseCaseCompleted(LoadSettingResult message) {
        // message.data must be a Setting.
        if (message.isSuccess()) {
            // 設定を読み込む
            this.speedDialEnabled = ((Setting) message.data).isSpeedDialEnabled;
            // Both flags are applied before the loads below. speedDialEnabled is therefore set
            // before the history request at the end of this method, and rows drawn from now on
            // follow the thumbnail setting.
            this.articleAdapter.showEyeCatch = ((Setting) message.data).isThumbnailShown;
            // チャンネル・記事を読み込む
            if (this.drawerMenuAdapter.isEmpty()) {
                // 対象のチャンネルを取得する
                ActionRunner.run(this.channelsUseCase, null);
            }
            // An already filled list is kept on resume and only refresh is re-enabled. The home
            // channel is loaded only on the first run.
            if (this.articleAdapter.isEmpty()) {
                // ホームチャンネルを取得する
                ActionRunner.run(this.homeChannelUseCase, null);
            } else {
                // 更新を有効化する
                this.articleListContainer.setEnabled(true);
            }
            // チャンネル履歴を取得する
            ActionRunner.run(this.channelHistoryUseCase, 5);
        } else {
            // 未定のエラーを表示する
            messaging.ToastHelper.show(new Object[0], R.string.msg_error_unknown);
        }
    }

    /**
     * イベントバスを受け取る：チャンネル履歴
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetChannelHistoryUseCaseCompleted(LoadChannelHistoryResult message) {
        // The icon, tint and id table are built on every result, even when the dial ends up
        // hidden.
        Context context = requireContext();
        // スピードダイアルの利用を設定する
        int[] speedDialItemIds = new int[]{
                R.id.speed_dial_item_01,
                R.id.speed_dial_item_02,
                R.id.speed_dial_item_03,
                R.id.speed_dial_item_04,
                R.id.speed_dial_item_05
        };
        // Filled from resources below and boxed for each builder.
        int tintColor;

        // スピードダイアルの初期化
        IconicsDrawable drawable = new IconicsDrawable(context);
        // One check icon is shared by every history item built from this result.
        drawable.icon(GoogleMaterial.Icon.gmd_check);
        drawable.colorRes(R.color.speed_dial_icon);

        // A plain resource color, read without a theme, and reused as the tint for every item.
        tintColor = context.getResources().getColor(R.color.speed_dial_icon);

        // On failure the speed dial is left as it was.
        if (message.isSuccess()) {
            // Stored on every success, even when the dial is then hidden.
            this.channelHistory = (List<Channel>) message.data;
            // The dial is shown only when the setting allows it and there is at least one history
            // entry.
            if (this.speedDialEnabled) {
                // 履歴が存在する場合のみスピードダイアルを表示する
                if (this.channelHistory.size() > 0) {
                    // Cleared first, so a repeated result, as after each articles load, replaces
                    // the items instead of adding a second set.
                    this.speedDialView.clearActionItems();

                    // Each history entry takes the id at its own index from speedDialItemIds, so
                    // the list must hold at most five entries. That matches the 5 passed to
                    // channelHistoryUseCase.
                    for (int i = 0; i < this.channelHistory.size(); i++) {
                        // Entries are taken in list order: with three entries, the first gets
                        // speed_dial_item_01 and the third speed_dial_item_03.
                        Channel historyItem = this.channelHistory.get(i);
                        // Every entry shares the same check icon and tint.
                        SpeedDialActionItem.Builder builder = new SpeedDialActionItem.Builder(speedDialItemIds[i], drawable);
                        // アイコンの色を設定する
                        Integer fabImageTintColor = tintColor;
                        builder.setFabImageTintColor(fabImageTintColor);
                        // ラベルを設定する
                        builder.setLabel(historyItem.name);
                        // Lets a click on the label select the action just as a click on the
                        // button does.
                        builder.setLabelClickable(true);
                        SpeedDialActionItem speedDialActionItem = builder.create();
                        // Each item is appended after those already in the dial.
                        this.speedDialView.addActionItem(speedDialActionItem, this.speedDialView.getActionItems().size(), true);
                    }

                    // Shown only after all items have been added.
                    this.speedDialView.setVisibility(View.VISIBLE);
                } else {
                    // An empty history hides the dial even when the setting is on.
                    this.speedDialView.setVisibility(View.GONE);
                }
            } else {
                // With the setting off the dial is hidden, whatever the history holds.
                this.speedDialView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * イベントバスを受け取る：お気に入り追加
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddFavoriteArticleUseCaseCompleted(SaveFavoriteArticleResult message) {
        // Only adding a favorite shows a snackbar. Muting and removing reload the list instead.
        if (message.isSuccess()) {
            // 完了メッセージをスナックバーで表示する
            Snackbar snackbar = Snackbar.make(this.articleListContainer, R.string.msg_info_completed_add_favorite, ADD_FAVORITE_SNACKBAR_LENGTH);
            // Anchored on the article list container. Adding a favorite does not reload the list.
            snackbar.show();
        } else {
            // 未定のエラーを表示する
            messaging.ToastHelper.show(new Object[0], R.string.msg_error_unknown);
        }
    }

    /**
     * イベントバスを受け取る：ミュート追加
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMuteArticleUseCaseCompleted(MuteArticleResult message) {
        // Reloads the current channel so the muted article drops out.
        if (message.isSuccess()) {
            // 記事リストを更新する
            onRefresh();
        } else {
            // 未定のエラーを表示する
            messaging.ToastHelper.show(new Object[0], R.string.msg_error_unknown);
        }
    }

    /**
     * イベントバスを受け取る：お気に入り削除
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveFavoriteArticleUseCaseCompleted(RemoveFavoriteArticleResult message) {
        // Reloads so the removed favorite disappears from the favorites list.
        if (message.isSuccess()) {
            // 記事リストを更新する
            onRefresh();
        } else {
            // 未定のエラーを表示する
            messaging.ToastHelper.show(new Object[0], R.string.msg_error_unknown);
        }
    }

    /**
     * An undone mute is reloaded only once the unmute is stored; the undo click's own reload
     * may run before it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnmuteArticleUseCaseCompleted(UnmuteArticleResult message) {
        // Unlike the other handlers, a failed unmute shows no toast and leaves the list as it is.
        if (message.isSuccess()) {
            onRefresh();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // その他
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 広告の準備と付与を行う
     */
    private List<Article> processAd(AdManager adManager, List<Article> articleItems) {
        // Inserts at most one ad row, and only when the user is not ad-free and native ads are
        // enabled. Otherwise the list is returned unchanged.
        Context context = requireContext();
        // Both checks run on every load, so a change of ad-free state applies from the next
        // articles result.
        if (AppHelper.adFree == false &&
                getResources().getBoolean(R.bool.native_ad_enabled)) {
            // 広告データをもとに広告を生成する
            ArrayList<Article> articleAndAdItems = new ArrayList<>();
            // Set after the first insert, so at most one ad row is added per load.
            boolean isAdLoaded = false;
            for (int i = 0; i < articleItems.size(); i++) {
                // 2つの条件を満たす場合のみ広告エントリを追加する
                // ・まだ1回も広告が追加されていない
                // ・現在の位置が広告位置の場合
                if (isAdLoaded == false && i % 5 == 3) {
                    // With isAdLoaded set after the first insert, only i == 3 can match. For ten
                    // articles the ad sits before index 3, giving eleven rows. With three or fewer
                    // articles no ad is added.
                    AdGenerationAdArticle adItem = new AdGenerationAdArticle();
                    // The placeholder row goes into the list now, and NativeAdListener receives it
                    // together with the adapter below.
                    articleAndAdItems.add(adItem);
                    // A fresh ADG is created on every load and replaces the one held by adManager.
                    ADG adg = new ADG(context);
                    adg.setLocationId(context.getResources().getString(R.string.adg_location_id));
                    // A free-size frame fixed at 320 by 50.
                    adg.setAdFrameSize(ADG.AdFrameSize.FREE.setSize(320, 50));
                    adg.setReloadWithVisibilityChanged(false);
                    adg.setUsePartsResponse(true);
                    adg.setInformationIconViewDefault(true);
                    adg.setEnableTestMode(false);
                    // The loaded flag is reset before the new ad is assigned and started, so state
                    // from the previous ad does not carry over.
                    adManager.loaded = false;
                    // Replacing adg here means the manager holds only the ADG of the latest load.
                    adManager.adg = adg;
                    // The listener gets the manager, the placeholder row and the adapter, which
                    // ties the loaded ad to that row.
                    adg.setAdListener(new NativeAdListener(adManager, adItem, this.articleAdapter));
                    // Started through adManager.adg, which is the object assigned just above.
                    adManager.adg.start();
                    isAdLoaded = true;
                }
                // The article is always added after any ad row, so the ad precedes it.
                articleAndAdItems.add(articleItems.get(i));
            }
            articleItems = articleAndAdItems;
        }
        // When no ad applies, this is the caller's own list, not a copy.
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
    public static class LinkDrawerListener implements DrawerLayout.DrawerListener {
        /**
         * Must hold a LinkDrawerCloseAction, because onDrawerClosed casts it to one.
         */
        public LinkDrawerCallback closeAction;

        /**
         * Runs on the next drawer close and acts once: closeAction is cleared and the listener
         * removed before the link screen is shown.
         */
        @Override
        public void onDrawerClosed(View drawerView) {
            // closeAction is typed as the empty LinkDrawerCallback, so it is cast to reach its
            // receiver and payload. A close with nothing pending does nothing.
            if (this.closeAction != null) {
                // ドロワーが閉じた後にリンク画面を表示する
                LinkDrawerCloseAction action = (LinkDrawerCloseAction) this.closeAction;
                // The receiver is the fragment and the payload is this listener, as built in
                // onDrawerMenuItemClick.
                MainFragment fragment = (MainFragment) action.receiver;
                LinkDrawerListener listener = (LinkDrawerListener) action.payload;
                // Cleared first so a later close, for example after returning from the link
                // screen, does not open it again.
                listener.closeAction = null;
                // Each link choice adds a listener, so this one leaves the drawer after its use.
                fragment.drawerContainer.removeDrawerListener(listener);
                fragment.articleListContainer.setRefreshing(false);
                // Stops the spinner shown when the link item was chosen, then opens the link
                // screen.
                FragmentNavigator.show(fragment.getActivity(), new LinkListFragment());
            }
        }

        /**
         * Required by DrawerListener; only a finished close matters to this listener.
         */
        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerSlide(View drawerView, float f) {
        }

        @Override
        public void onDrawerStateChanged(int i) {
        }
    }

}
