/*
 * Turns the ad article layout into a list-row view. The constructor inflates that layout into this
 * view and then binds the six public child fields through ButterKnife, so callers can fill in the
 * title, source, image, description and date once it returns.
 */
package net.pelbera.bulknavi.presentation.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.pelbera.bulknavi.R;

public class AdGenerationAdView extends RelativeLayout {

    @BindView(R.id.list_item_container)
    public RelativeLayout container;

    @BindView(R.id.list_item_title)
    public TextView title;

    @BindView(R.id.list_item_source)
    public TextView source;

    @BindView(R.id.list_item_eye_catch)
    public ImageView eyeCatch;

    @BindView(R.id.list_item_description)
    public TextView description;

    @BindView(R.id.list_item_publish_date)
    public TextView publishDate;

    public AdGenerationAdView(Context context) {
        super(context);
        // inflate() attaches to this view and returns it, so both arguments refer to this view
        View view = inflate(getContext(), R.layout.list_item_ad_generation_article, this);
        // Binding has to come after inflation because the lookup needs the inflated children to be
        // in place. Every field stays null until this call returns.
        ButterKnife.bind(view, view);
    }

}
