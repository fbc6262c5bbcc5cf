/*
 * Shows each link's name in a row inflated from the link item layout.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.domain.entity.Link;

/**
 * The rows of the link list, one link name per row.
 */
public class LinkAdapter extends ArrayAdapter<Link> {

    public LinkAdapter(Context context) {

        super(context, R.layout.list_item_link);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The base class inflates or reuses the row, whose root must be a TextView; the link's
        // name then replaces the text the base class set.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).name);
        return row;
    }
}
