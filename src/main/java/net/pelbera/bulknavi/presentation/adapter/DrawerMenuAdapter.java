/*
 * Shows the channels in the drawer as text rows. ArrayAdapter builds each row view, and only its
 * text is replaced with the channel's name.
 */
package net.pelbera.bulknavi.presentation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import net.pelbera.bulknavi.domain.entity.Channel;

/** Rows of the drawer: one channel name each. */
public class DrawerMenuAdapter extends ArrayAdapter<Channel> {
    public DrawerMenuAdapter(Context context, int resource) {
        super(context, resource);
    }

    /** Positions past the channels (the drawer's footer space) hold no channel: null. */
    @Override
    public Channel getItem(int position) {
        // For example, with 5 channels, positions 5 and above return null without touching the
        // backing list.
        return position < getCount() ? super.getItem(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter casts the row layout to a TextView here, so the constructor's resource must
        // have a TextView at its root.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).name);
        return view;
    }
}
