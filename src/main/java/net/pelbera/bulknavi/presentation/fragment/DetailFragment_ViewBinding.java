/*
 * Fills each of DetailFragment's six view fields by finding its id in the inflated layout and
 * casting the view to the field's type. ButterKnife.bind in DetailFragment.onCreateView reaches
 * this class by its name.
 */
package net.pelbera.bulknavi.presentation.fragment;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.presentation.view.ArticleWebView;
import net.pelbera.bulknavi.presentation.view.banner.CustomBannerAdContainer;

public class DetailFragment_ViewBinding implements Unbinder {
    /**
     * findRequiredView fails with an error naming the field when the id is missing, and castView
     * fails the same way when the view has a different type.
     */
    public DetailFragment_ViewBinding(DetailFragment target, View source) {
        target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.tool_bar, "field 'toolbar'"), R.id.tool_bar, "field 'toolbar'", Toolbar.class);
        target.webViewContainer = Utils.castView(Utils.findRequiredView(source, R.id.detail_article_web_view_container, "field 'webViewContainer'"), R.id.detail_article_web_view_container, "field 'webViewContainer'", SwipeRefreshLayout.class);
        target.articleWebView = Utils.castView(Utils.findRequiredView(source, R.id.detail_article_web_view, "field 'articleWebView'"), R.id.detail_article_web_view, "field 'articleWebView'", ArticleWebView.class);
        target.progressBar = Utils.castView(Utils.findRequiredView(source, R.id.detail_progress, "field 'progressBar'"), R.id.detail_progress, "field 'progressBar'", SmoothProgressBar.class);
        target.bannerAdContainer = Utils.castView(Utils.findRequiredView(source, R.id.ad_banner, "field 'bannerAdContainer'"), R.id.ad_banner, "field 'bannerAdContainer'", CustomBannerAdContainer.class);
        target.floatingActionButton = Utils.castView(Utils.findRequiredView(source, R.id.detail_article_fab, "field 'floatingActionButton'"), R.id.detail_article_fab, "field 'floatingActionButton'", FloatingActionButton.class);
    }

    /**
     * The constructor keeps no reference to the target, so there is nothing here to release.
     */
    @Override
    public void unbind() {

    }
}
