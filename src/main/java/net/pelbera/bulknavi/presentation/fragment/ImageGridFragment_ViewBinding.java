/*
 * Assigns ImageGridFragment's five view fields from its inflated layout by resource id, when
 * ButterKnife.bind creates this binding.
 */
package net.pelbera.bulknavi.presentation.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.presentation.view.banner.CustomBannerAdContainer;

public class ImageGridFragment_ViewBinding implements Unbinder {
  @UiThread
  public ImageGridFragment_ViewBinding(ImageGridFragment target, View source) {
    // findRequiredView fails with the quoted field description if the id is not in the layout, and
    // castView checks that the view has the expected class.
    target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.tool_bar, "field 'toolbar'"), R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.imageGridView = Utils.castView(Utils.findRequiredView(source, R.id.image_grid, "field 'imageGridView'"), R.id.image_grid, "field 'imageGridView'", RecyclerView.class);
    target.imageGridEmptyView = Utils.castView(Utils.findRequiredView(source, R.id.image_grid_empty, "field 'imageGridEmptyView'"), R.id.image_grid_empty, "field 'imageGridEmptyView'", RelativeLayout.class);
    target.progressBar = Utils.castView(Utils.findRequiredView(source, R.id.detail_progress, "field 'progressBar'"), R.id.detail_progress, "field 'progressBar'", SmoothProgressBar.class);
    target.bannerAdContainer = Utils.castView(Utils.findRequiredView(source, R.id.ad_banner, "field 'bannerAdContainer'"), R.id.ad_banner, "field 'bannerAdContainer'", CustomBannerAdContainer.class);
  }

  /**
   * Unbinding does nothing, so the fragment keeps its view references afterwards.
   */
  @Override
  public void unbind() {

  }
}
