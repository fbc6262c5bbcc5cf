/*
 * Handles two context-menu actions chosen by kind, with target and payload cast to match. Kind 0
 * takes a MainFragment and a FavoriteArticle and removes the favorite behind an undo snackbar. Any
 * other kind takes an ArticleWebView and an image URL string and saves that image. onMenuItemClick
 * returns true in both cases.
 */
package app.ui;

import usecase.ActionRunner;

import android.content.pm.PackageManager;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import java.io.Serializable;

import permissions.PermissionUtils;

import analytics.AnalyticsLogger;

import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.domain.entity.FavoriteArticle;
import net.pelbera.bulknavi.presentation.view.ArticleWebView;

public final class MenuActionListener implements MenuItem.OnMenuItemClickListener {
    public final int kind;
    public final Object target;
    public final Serializable payload;

    public MenuActionListener(Object target, Serializable payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    public final boolean onMenuItemClick(MenuItem item) {
        switch (this.kind) {
            case 0: {
                MainFragment fragment = (MainFragment) this.target;
                FavoriteArticle article = (FavoriteArticle) this.payload;
                // Only the displayed list changes here. The stored favorite is removed by the
                // UndoCallback of kind 0, once the snackbar closes without an undo.
                fragment.articleAdapter.remove(article);
                Snackbar snackbar = Snackbar.make(fragment.articleListContainer, R.string.snackbar_text_removed_favorite, Snackbar.LENGTH_LONG);
                snackbar.setAction(R.string.snackbar_action_undo_remove_favorite, new UndoClickListener(fragment, 1));
                UndoCallback callback = new UndoCallback(fragment, article, 0);
                snackbar.addCallback(callback);
                int color = fragment.requireContext().getColor(R.color.snackbar_action_text);
                ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView().setTextColor(color);
                snackbar.show();
                break;
            }
            default: {
                ArticleWebView webView = (ArticleWebView) this.target;
                String url = (String) this.payload;
                ArticleWebView.SaveImageCallback handler = webView.imageSaveHandler;
                // If the web view has no image-save handler, the click does nothing. The handler
                // is cast to ArticleFragment, so it must be one.
                if (handler != null) {
                    ArticleFragment fragment = (ArticleFragment) handler;
                    FragmentActivity host = fragment.getActivity();
                    // When the fragment has no activity, the permission check is skipped and the
                    // save runs directly. When the permission is missing, the URL is kept in
                    // pendingImageUrl and permission is requested instead of saving.
                    if (host != null && PermissionUtils.checkSelfPermission(host, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        fragment.pendingImageUrl = url;
                        PermissionUtils.requestPermissions(fragment, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 7777);
                    } else {
                        AnalyticsLogger.instance.logEvent("ACTION", "SAVE_IMAGE");
                        ActionRunner.run(fragment.saveImageUseCase, url);
                    }
                }
                break;
            }
        }
        return true;
    }
}
