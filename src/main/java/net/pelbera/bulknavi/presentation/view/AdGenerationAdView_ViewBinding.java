/*
 * Fills the six fields of an AdGenerationAdView from a source view. ButterKnife.bind(view, view)
 * finds this class by name and calls its constructor, which looks up each child by id and assigns
 * it to the matching field.
 */
package net.pelbera.bulknavi.presentation.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.pelbera.bulknavi.R;

public class AdGenerationAdView_ViewBinding implements Unbinder {
  public AdGenerationAdView_ViewBinding(AdGenerationAdView target, View source) {
    // findRequiredView throws if the id is not in the source hierarchy, and castView throws if the
    // view it finds is not the expected type. The quoted field name appears in both error
    // messages.
    target.container = Utils.castView(Utils.findRequiredView(source, R.id.list_item_container, "field 'container'"), R.id.list_item_container, "field 'container'", RelativeLayout.class);
    target.title = Utils.castView(Utils.findRequiredView(source, R.id.list_item_title, "field 'title'"), R.id.list_item_title, "field 'title'", TextView.class);
    target.source = Utils.castView(Utils.findRequiredView(source, R.id.list_item_source, "field 'source'"), R.id.list_item_source, "field 'source'", TextView.class);
    target.eyeCatch = Utils.castView(Utils.findRequiredView(source, R.id.list_item_eye_catch, "field 'eyeCatch'"), R.id.list_item_eye_catch, "field 'eyeCatch'", ImageView.class);
    target.description = Utils.castView(Utils.findRequiredView(source, R.id.list_item_description, "field 'description'"), R.id.list_item_description, "field 'description'", TextView.class);
    target.publishDate = Utils.castView(Utils.findRequiredView(source, R.id.list_item_publish_date, "field 'publishDate'"), R.id.list_item_publish_date, "field 'publishDate'", TextView.class);
  }

  /**
   * Clears nothing, so the target's fields still point to their views after unbind.
   */
  @Override
  public void unbind() {

  }

}
