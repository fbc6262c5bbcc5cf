/*
 * Keeps the main fragment's overlay and the dial's look in step with whether the dial is open.
 */
package app.bulknavi.core.presentation.component;

import android.view.View;

import com.leinardi.android.speeddial.SpeedDialView;

import app.ui.MainFragment;

/**
 * While the speed dial is open its overlay covers the list (and swallows touches) and the dial is
 * fully opaque; closed, the overlay goes and the dial is half transparent again.
 */
public class SpeedDialChangeListener implements SpeedDialView.OnChangeListener {
    public final MainFragment fragment;

    /**
     * Holds the fragment so its overlay and dial views are read on each toggle.
     */
    public SpeedDialChangeListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMainActionSelected() {
        // Not consumed: the main button opens and closes the dial.
        return false;
    }

    @Override
    public void onToggleChanged(boolean isOpen) {
        // GONE rather than INVISIBLE, so the closed overlay takes no layout space.
        fragment.speedDialOverlay.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        fragment.speedDialView.setAlpha(isOpen ? 1.0f : 0.5f);
    }
}
