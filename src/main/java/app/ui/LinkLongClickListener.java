/*
 * Handles long presses in LinkListFragment's list by looking up the link at the pressed position
 * in the fragment's adapter, logging the action, and handing the link's URL to the navigator.
 */
package app.ui;

import analytics.AnalyticsLogger;
import navigation.FragmentNavigator;

import android.view.View;
import android.widget.AdapterView;

import net.pelbera.bulknavi.domain.entity.Link;

/**
 * Opens the long-clicked link in the browser.
 */
public final class LinkLongClickListener implements AdapterView.OnItemLongClickListener {

    public final LinkListFragment fragment;

    public LinkLongClickListener(LinkListFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        Link link = (Link)this.fragment.linkAdapter.getItem(position);
        if (link != null) {

            AnalyticsLogger.instance.logEvent("ACTION", "BROWSE_BY_LINK");
            FragmentNavigator.openUrl(this.fragment.getActivity(), link.url.toString());
        }

        // Returns true even when no link was found, so the long press always counts as consumed.
        return true;
    }
}
