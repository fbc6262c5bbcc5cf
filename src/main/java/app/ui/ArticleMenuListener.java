/*
 * Handles one item of an article's context menu in MainFragment, with the kind fixed at
 * construction choosing the action: 0 adds the article to favorites, 1 mutes it behind an undo
 * snackbar, and any other value opens the article's image list. Each branch acts through the
 * fragment's use cases and views. onMenuItemClick returns true in every case, so the click counts
 * as consumed.
 */
package app.ui;

import usecase.ActionRunner;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import app.data.command.MuteArticle2;

import androidx.fragment.app.FragmentActivity;

import navigation.FragmentNavigator;

import analytics.AnalyticsLogger;

import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.domain.entity.Article;

public final class ArticleMenuListener implements MenuItem.OnMenuItemClickListener {
    public final int kind;
    public final Article article;
    public final MainFragment fragment;

    public ArticleMenuListener(MainFragment fragment, Article article, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.article = article;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (this.kind) {
            case 0:
                this.fragment.getClass();
                AnalyticsLogger.instance.logEvent("ACTION", "ACTION_ADD_FAVORITES");
                ActionRunner.run(this.fragment.addFavoriteArticleUseCase, this.article);
                break;
            case 1:
                MainFragment mainFragment = this.fragment;
                // The mute is stored at once. The UndoCallback of kind 1 runs the unmute use case
                // only if the snackbar closes through its undo action.
                MuteArticle2 muteArticle = mainFragment.muteArticleUseCase;
                Article article = this.article;
                ActionRunner.run(muteArticle, article);
                Snackbar snackbar = Snackbar.make(mainFragment.articleListContainer, R.string.snackbar_text_muted, Snackbar.LENGTH_LONG);
                snackbar.setAction(R.string.snackbar_action_undo_mute, new UndoClickListener(mainFragment, 0));
                UndoCallback callback = new UndoCallback(mainFragment, article, 1);
                snackbar.addCallback(callback);
                // The action text colour is set by reaching into the snackbar's first child view,
                // which must be a SnackbarContentLayout or the cast fails.
                int color = mainFragment.requireContext().getColor(R.color.snackbar_action_text);
                ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView().setTextColor(color);
                snackbar.show();
                break;
            default:
                MainFragment fragment = this.fragment;
                FragmentActivity activity = fragment.getActivity();
                Article articleItem = this.article;
                String url = articleItem.url;
                String title = articleItem.title;
                // The image list receives the URL and title as string arguments rather than the
                // article object.
                Fragment imageListFragment = new ImageListFragment();
                Bundle bundle = new Bundle();
                bundle.putString(ImageListFragment.BUNDLE_URL, url);
                bundle.putString(ImageListFragment.BUNDLE_TITLE, title);
                imageListFragment.setArguments(bundle);
                FragmentNavigator.show(activity, imageListFragment);
                break;
        }
        return true;
    }
}
