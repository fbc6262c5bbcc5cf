/*
 * Pads the attached view by all four system-bar insets, so its content never sits under a bar.
 */
package configfetch;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Edge-to-edge: keeps the content clear of the system bars by padding it with their insets.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    public InsetsListener(Object host, int kind) {
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        // Returning CONSUMED stops the insets here, so child views receive none.
        return WindowInsetsCompat.CONSUMED;
    }
}
