/*
 * Turns list taps into navigation for two fragments, with kind choosing both the list and the cast
 * of the stored fragment. Kinds 0 and 1 expect a MainFragment, for its article list and its drawer
 * menu; any other kind expects a LinkListFragment. Article and link taps log an action and a
 * screen_view event, then open an ArticleFragment through FragmentNavigator. Drawer taps switch
 * the current channel and reload, except for link channels, which open the link list after the
 * drawer closes. Passing the wrong fragment type for a kind throws ClassCastException on the first
 * click.
 */
package app.ui;

import usecase.ActionRunner;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import handlers.LinkDrawerCloseAction;

import androidx.fragment.app.FragmentActivity;

import navigation.FragmentNavigator;

import analytics.AnalyticsLogger;

import net.pelbera.bulknavi.domain.entity.AdGenerationAdArticle;
import net.pelbera.bulknavi.domain.entity.Article;
import net.pelbera.bulknavi.domain.entity.Channel;
import net.pelbera.bulknavi.domain.entity.FavoritesChannel;
import net.pelbera.bulknavi.domain.entity.Link;
import net.pelbera.bulknavi.domain.entity.LinkChannel;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Fragment fragment;

    public ItemClickListener(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (this.kind) {
            case 0: {
                MainFragment fragment = (MainFragment) this.fragment;
                Article article = (Article) fragment.articleAdapter.getItem(position);
                boolean visible = fragment.visible;
                // Taps are ignored while the fragment is not visible, at a position with no
                // article, and on AdGenerationAdArticle rows.
                if (visible && article != null && !(article instanceof AdGenerationAdArticle)) {
                    String source = article.source;
                    AnalyticsLogger analytics = AnalyticsLogger.instance;
                    analytics.logEvent("ACTION", "SHOW_DETAIL", source);
                    Bundle bundle = new Bundle();
                    bundle.putString("screen_name", "net.pelbera.bulknavi.presentation.activity.DetailActivity");
                    // The screen_view bundle names the detail screen, so analytics record the same
                    // screen name for article taps and link taps.
                    analytics.analytics.logEvent("screen_view", bundle);
                    // The article goes through the read use case before navigation. It is then
                    // passed whole, as a Serializable, under BUNDLE_ARTICLE.
                    ActionRunner.run(fragment.articleReadUseCase, article);
                    FragmentActivity host = fragment.getActivity();
                    Fragment articleFragment = new ArticleFragment();
                    Bundle args = new Bundle();
                    args.putSerializable(ArticleFragment.BUNDLE_ARTICLE, article);
                    articleFragment.setArguments(args);
                    FragmentNavigator.show(host, articleFragment);
                }
                break;
            }
            case 1: {
                MainFragment fragment = (MainFragment) this.fragment;
                Channel channel = (Channel) fragment.drawerMenuAdapter.getItem(position);
                AnalyticsLogger analytics = AnalyticsLogger.instance;
                if (channel instanceof LinkChannel) {
                    // The refresh indicator stays on until LinkListDrawerListener clears it when the
                    // drawer has closed; the link list opens at that point.
                    fragment.articleListContainer.setRefreshing(true);
                    analytics.logEvent("ACTION", "SHOW_LINK_BY_DRAWER_MENU");
                    // Opens the link list once the drawer has closed.
                    LinkListDrawerListener drawerListener = new LinkListDrawerListener();
                    drawerListener.callback = new LinkDrawerCloseAction(12, fragment, drawerListener);
                    fragment.drawerContainer.addDrawerListener(drawerListener);
                    fragment.drawerContainer.closeDrawers();
                } else if (channel instanceof FavoritesChannel) {
                    // The favorites channel closes the drawer and reloads. It logs nothing and is
                    // not saved as the latest browsed channel.
                    fragment.drawerContainer.closeDrawers();
                    fragment.currentChannel = channel;
                    fragment.onRefresh();
                } else if (channel != null) {
                    analytics.logEvent("ACTION", "SELECT_CHANNEL", channel.name);
                    fragment.currentChannel = channel;
                    ActionRunner.run(fragment.updateLatestBrowsedChannelUseCase, channel);
                    fragment.onRefresh();
                }
                break;
            }
            default: {
                LinkListFragment fragment = (LinkListFragment) this.fragment;
                Link link = (Link) fragment.linkAdapter.getItem(position);
                // A position with no link does nothing.
                if (link != null) {
                    String name = link.name;
                    AnalyticsLogger analytics = AnalyticsLogger.instance;
                    analytics.logEvent("ACTION", "SHOW_DETAIL_BY_LINK", name);
                    Bundle bundle = new Bundle();
                    bundle.putString("screen_name", "net.pelbera.bulknavi.presentation.activity.DetailActivity");
                    analytics.analytics.logEvent("screen_view", bundle);
                    // A link's URL goes in as a string under BUNDLE_URL, whereas an article goes in
                    // as an object under BUNDLE_ARTICLE.
                    String urlStr = link.url.toString();
                    ArticleFragment articleFragment = new ArticleFragment();
                    Bundle args = new Bundle();
                    args.putSerializable(ArticleFragment.BUNDLE_URL, urlStr);
                    articleFragment.setArguments(args);
                    FragmentNavigator.show(fragment.getActivity(), articleFragment);
                }
                break;
            }
        }
    }
}
