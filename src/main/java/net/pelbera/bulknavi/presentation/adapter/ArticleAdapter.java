/*
 * Fills a list view from an array of Articles with two row types: AdGenerationAdView for ad
 * entries and the inflated resource layout for the others. Call loadThemeColors before rows are
 * drawn if read articles should be coloured. Until it runs, titleColor is null and titles keep the
 * layout's colour. showEyeCatch is read on every getView, so changing it affects only rows drawn
 * afterwards.
 */
package net.pelbera.bulknavi.presentation.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.domain.entity.AdGenerationAdArticle;
import net.pelbera.bulknavi.domain.entity.Article;
import net.pelbera.bulknavi.presentation.view.AdGenerationAdView;

/**
 * Rows of the channel's article list: title, source, date and, when showEyeCatch is on, the
 * thumbnail. Read articles take the secondary text colour; an ad entry is drawn by
 * AdGenerationAdView and stays hidden until its ad has arrived.
 */
public class ArticleAdapter extends ArrayAdapter<Article> {
    public final int resource;
    public boolean showEyeCatch = true;
    public ColorStateList titleColor;
    public ColorStateList readColor;

    public ArticleAdapter(Context context, int resource) {
        super(context, resource);
        this.resource = resource;
    }

    /** Reads the text colours of the current theme (light or dark). */
    public void loadThemeColors() {
        // The index order of this attribute array decides what getColorStateList(0) and
        // getColorStateList(1) return below.
        TypedArray colors = getContext().obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary, android.R.attr.textColorSecondary});
        titleColor = colors.getColorStateList(0);
        readColor = colors.getColorStateList(1);
        colors.recycle();
    }

    @Override
    public int getViewTypeCount() {
        // The two row kinds match getItemViewType's 0 and 1. Because of this, the list passes
        // getView a convertView of the same kind only.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof AdGenerationAdArticle ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Article article = getItem(position);
        if (article instanceof AdGenerationAdArticle) {
            // The cast holds because only type-1 rows come back here as convertView.
            AdGenerationAdView adView = convertView != null ? (AdGenerationAdView) convertView : new AdGenerationAdView(getContext());
            adView.title.setText(article.title);
            adView.source.setText(article.source);
            adView.description.setText(article.description);
            // While adgNativeAd is still null, the ad collapses to GONE. Once it is set, the next
            // getView for that row shows it.
            adView.container.setVisibility(((AdGenerationAdArticle) article).adgNativeAd != null ? View.VISIBLE : View.GONE);
            return adView;
        }
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        TextView title = view.findViewById(R.id.list_item_title);
        title.setText(article.title);
        // This is skipped until loadThemeColors has run, so the layout's own colour stays.
        if (titleColor != null) {
            // It is set on every call because a row recycled from a read article would otherwise
            // keep the secondary colour.
            title.setTextColor(article.isMarkedAsRead ? readColor : titleColor);
        }
        ((TextView) view.findViewById(R.id.list_item_source)).setText(article.source);
        ((TextView) view.findViewById(R.id.list_item_publish_date)).setText(article.publishDate == null ? null
                : DateFormat.format("yyyy/MM/dd HH:mm", article.publishDate));
        ImageView eyeCatch = view.findViewById(R.id.list_item_eye_catch);
        // A missing or empty URL hides the image, and so does showEyeCatch being off. For example,
        // eyeCatchUrl "" takes the else branch.
        if (showEyeCatch && article.eyeCatchUrl != null && !article.eyeCatchUrl.isEmpty()) {
            eyeCatch.setVisibility(View.VISIBLE);
            Picasso.get().load(article.eyeCatchUrl).into(eyeCatch);
        } else {
            // It is hidden explicitly because a recycled row may come from an article that showed
            // one.
            eyeCatch.setVisibility(View.GONE);
        }
        return view;
    }
}
