/*
 * Connects LinkFragment to its layout: it binds the toolbar and list fields and forwards the
 * list's taps and long-presses to the fragment's handlers.
 */
package net.pelbera.bulknavi.presentation.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.pelbera.bulknavi.R;

public class LinkFragment_ViewBinding implements Unbinder {
  /**
   * Keeps the raw list view; unbind neither uses it nor clears it.
   */
  public View linkListView;

  @UiThread
  public LinkFragment_ViewBinding(final LinkFragment target, View source) {
    target.toolbar = Utils.castView(Utils.findRequiredView(source, R.id.tool_bar, "field 'toolbar'"), R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    View view;
    // One lookup serves the field and both listeners, and the description names all three for the
    // error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.link_list, "field 'linkListView', method 'onItemClick', and method 'onItemLongClick'");
    target.linkListView = Utils.castView(view, R.id.link_list, "field 'linkListView'", ListView.class);
    this.linkListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position is forwarded; the parent, item view and row id are dropped.
        target.onItemClick(position);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The fragment's return value decides whether the long-press is consumed.
        return target.onItemLongClick(position);
      }
    });
  }

  /**
   * Unbinding does nothing, so the listeners stay attached to the list view.
   */
  @Override
  public void unbind() {

  }
}
