/*
 * Splits system-bar insets between two views: the top inset goes to a separate app bar, and the
 * sides and bottom go to the view the listener is attached to.
 */
package callbacks;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Window insets of an edge-to-edge screen (kind 11: the settings screen): the app bar takes the
 * status bar's height as top padding, the content the sides and the bottom.
 */
public final class AppBarInsetsListener implements OnApplyWindowInsetsListener {
    public final View appBar;

    public AppBarInsetsListener(int kind, Activity activity, View appBar) {
        this.appBar = appBar;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Only the top padding changes; the app bar keeps its existing left, right and bottom
        // padding.
        appBar.setPadding(appBar.getPaddingLeft(), bars.top, appBar.getPaddingRight(), appBar.getPaddingBottom());
        // The content's top padding is set to zero because the app bar already absorbs the status
        // bar. The insets are returned unconsumed, so child views still receive them.
        view.setPadding(bars.left, 0, bars.right, bars.bottom);
        return insets;
    }
}
