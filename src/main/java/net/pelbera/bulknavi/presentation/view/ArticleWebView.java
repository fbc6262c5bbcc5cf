/*
 * Wraps an ObservableWebView so that a screen only sets one WebViewCallback instead of installing
 * its own clients. The constructor installs a WebViewClient for page start and finish and a
 * WebChromeClient for progress. Both forward to whatever webViewCallback holds when each event
 * fires, so the callback may be set or swapped after construction. Calling setWebViewClient or
 * setWebChromeClient again later would cut these forwards. A long press on an image adds the save
 * item in onCreateContextMenu.
 */
package net.pelbera.bulknavi.presentation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.ksoichiro.android.observablescrollview.ObservableWebView;

import app.ui.MenuActionListener;

import net.pelbera.bulknavi.R;

/**
 * The article page's web view. Links open inside it, so Back can walk its history. Loading
 * progress and page start/finish go to the screen's WebViewCallback, scrolling to the
 * ObservableScrollViewCallbacks set with setScrollViewCallbacks, and a long press on an image
 * offers "save image", which reaches the screen's SaveImageCallback.
 */
public class ArticleWebView extends ObservableWebView {

    public interface WebViewCallback {

        void onProgressChanged(int progress);

        void onPageStarted(String url);

        void onPageFinished(String url);
    }

    public interface SaveImageCallback {
    }

    /**
     * This is read at event time, not captured, so it can be replaced while a page loads.
     */
    public WebViewCallback webViewCallback;

    public SaveImageCallback imageSaveHandler;

    public ArticleWebView(Context context, AttributeSet attrs) {

        super(context, attrs);

        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Calling super first keeps the platform's default handling; the callback only
                // adds to it.
                super.onPageStarted(view, url, favicon);
                // Events that fire before a screen has registered are dropped, not queued.
                if (webViewCallback != null) {

                    webViewCallback.onPageStarted(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                if (webViewCallback != null) {

                    webViewCallback.onPageFinished(url);
                }
            }
        });

        setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // newProgress runs from 0 to 100, as WebChromeClient reports it.
                super.onProgressChanged(view, newProgress);
                if (webViewCallback != null) {

                    webViewCallback.onProgressChanged(newProgress);
                }
            }
        });
    }

    /**
     * This is the same as assigning the public field. Passing null stops the forwarding.
     */
    public void setWebViewCallback(WebViewCallback callback) {

        this.webViewCallback = callback;
    }

    public void setSaveImageCallback(SaveImageCallback callback) {

        this.imageSaveHandler = callback;
    }

    public void setJavaScriptEnabled(boolean enabled) {

        // This changes only this view's WebSettings.
        getSettings().setJavaScriptEnabled(enabled);
    }

    /**
     * Runs before the screen's own context menu listener. Only a press on an image (or a linked
     * image) gets the "save image" item; its URL goes with the item.
     */
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {

        // super builds the base menu first; the image item is appended after it.
        super.onCreateContextMenu(menu);

        HitTestResult result = getHitTestResult();
        // A null hit result leaves the menu as super built it.
        if (result == null) {

            return;
        }

        int type = result.getType();
        // Only these two hit types get the item. Text, plain links and other types get nothing
        // extra.
        if (type == HitTestResult.IMAGE_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            // A new listener is made on every long press, carrying this view and that press's
            // getExtra string.
            menu.add(R.string.save_image).setOnMenuItemClickListener(new MenuActionListener(this, result.getExtra(), 1));
        }
    }
}
