/*
 * A Runnable that loads url into the screen it was built with. A DetailFragment uses its
 * articleWebView; any other object is cast to ArticleFragment and uses its webView.
 */
package task;

import app.ui.ArticleFragment;

import net.pelbera.bulknavi.presentation.fragment.DetailFragment;

/**
 * Loads a URL into the article screen's web view. The screens post it once the JavaScript setting
 * has been applied, so the first load already runs under that setting. Kind 13 is the only kind.
 */
public final class LoadUrlTask implements Runnable {

    public final Object fragment;

    public final String url;

    public LoadUrlTask(int kind, Object fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final void run() {
        // The web view field is read when run executes, not when the task is built, so it must
        // exist by then.
        if (fragment instanceof DetailFragment) {
            ((DetailFragment) fragment).articleWebView.loadUrl(url);
        } else {
            ((ArticleFragment) fragment).webView.loadUrl(url);
        }
    }
}
