/*
 * Looks up each of MainFragment's views under the given root, casts it to its field's type and
 * stores it on the fragment, then attaches item-click listeners to the article list and the drawer
 * menu list. The binding keeps its own references to those two lists so that unbind can detach
 * their listeners later. unbind clears only the listeners and leaves the fragment's view fields
 * set. The constructor needs the layout already inflated, and unbind belongs after the fragment is
 * done with its views.
 */
package app.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.leinardi.android.speeddial.SpeedDialView;

import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.presentation.view.banner.CustomBannerAdContainer;

/**
 * Binds MainFragment's views from the inflated layout. Every lookup is required, so a layout
 * that lacks any of these ids throws here instead of leaving a field null.
 */
public class MainFragment_ViewBinding implements Unbinder {
    /**
     * The article list, kept so unbind can remove the listener set in the constructor.
     */
    public View articleListClickTarget;
    /**
     * The drawer menu list, kept for the same reason as articleListClickTarget.
     */
    public View drawerMenuClickTarget;

    /**
     * Each lookup passes a description naming the field or method that needs the view, so a failed
     * find or cast reports which binding broke.
     */
    public MainFragment_ViewBinding(final MainFragment target, View view) {
        target.toolbar = Utils.castView(Utils.findRequiredView(view, R.id.tool_bar, "field 'toolbar'"), R.id.tool_bar, "field 'toolbar'", Toolbar.class);
        target.drawerContainer = Utils.castView(Utils.findRequiredView(view, R.id.main_drawer_container, "field 'drawerContainer'"), R.id.main_drawer_container, "field 'drawerContainer'", DrawerLayout.class);
        target.articleListContainer = Utils.castView(Utils.findRequiredView(view, R.id.main_article_list_container, "field 'articleListContainer'"), R.id.main_article_list_container, "field 'articleListContainer'", SwipeRefreshLayout.class);
        // The description names both the field and the click method, so a missing view reports
        // both bindings that depend on it.
        View articleList = Utils.findRequiredView(view, R.id.main_article_list, "field 'articleListView' and method 'onItemClick'");
        target.articleListView = Utils.castView(articleList, R.id.main_article_list, "field 'articleListView'", ListView.class);
        // The binding keeps its own reference to the list that receives the click listener set
        // below.
        this.articleListClickTarget = articleList;
        ((ListView) articleList).setOnItemClickListener(new ItemClickListener(0, target));
        target.articleListEmptyViewStub = Utils.castView(Utils.findRequiredView(view, R.id.main_article_list_empty_stub, "field 'articleListEmptyViewStub'"), R.id.main_article_list_empty_stub, "field 'articleListEmptyViewStub'", ViewStub.class);
        View drawerMenuList = Utils.findRequiredView(view, R.id.main_drawer_menu_list, "field 'drawerMenuListView' and method 'onDrawerMenuItemClick'");
        target.drawerMenuListView = Utils.castView(drawerMenuList, R.id.main_drawer_menu_list, "field 'drawerMenuListView'", ListView.class);
        this.drawerMenuClickTarget = drawerMenuList;
        ((ListView) drawerMenuList).setOnItemClickListener(new ItemClickListener(1, target));
        target.bannerAdContainer = Utils.castView(Utils.findRequiredView(view, R.id.main_ad, "field 'bannerAdContainer'"), R.id.main_ad, "field 'bannerAdContainer'", CustomBannerAdContainer.class);
        target.speedDialView = Utils.castView(Utils.findRequiredView(view, R.id.main_speed_dial, "field 'speedDialView'"), R.id.main_speed_dial, "field 'speedDialView'", SpeedDialView.class);
        // Bound as a plain View with no cast, so any view type can serve as the overlay.
        target.speedDialOverlay = Utils.findRequiredView(view, R.id.main_speed_dial_overlay, "field 'speedDialOverlay'");
    }

    @Override
    public void unbind() {
        ((ListView) articleListClickTarget).setOnItemClickListener(null);
        ((ListView) drawerMenuClickTarget).setOnItemClickListener(null);
    }
}
