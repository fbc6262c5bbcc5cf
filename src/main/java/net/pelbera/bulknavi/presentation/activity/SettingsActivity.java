/*
 * Shows the settings screen under a toolbar that serves as the action bar. onCreate fixes the
 * light theme, lets content draw behind the system bars with an insets listener that accounts for
 * the app bar, enables the up arrow, and adds the settings fragment on first creation. The up
 * arrow is routed to the back handling.
 */
package net.pelbera.bulknavi.presentation.activity;

import callbacks.AppBarInsetsListener;

import app.ui.SettingsFragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentManager;

import net.pelbera.bulknavi.R;

public class SettingsActivity extends AppCompatActivity {
    public Toolbar toolbar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is always light regardless of the stored theme preference, and it is set
        // before setContentView so the layout inflates with it.
        setTheme(R.style.Theme_BulkNavi_Light);
        setContentView(R.layout.settings_activity);

        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        // apply window insets to the content view
        View contentView = findViewById(android.R.id.content);
        View appBarView = findViewById(R.id.app_bar_layout);
        // The insets listener is attached only when both the content view and the app bar are
        // found.
        if (contentView != null && appBarView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(
                    contentView, new AppBarInsetsListener(11, this, appBarView));
        }

        toolbar = findViewById(R.id.toolbar);
        // The toolbar must become the action bar before getSupportActionBar can return it for the
        // up-arrow setup.
        setSupportActionBar(toolbar);
        setTitle(R.string.settings_activity_title);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
        }

        ViewCompat.setElevation(toolbar,
                getResources().getDimension(R.dimen.toolbar_elevation));

        // Added only on first creation, because after recreation the fragment manager restores the
        // existing settings fragment.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction()
                    .add(R.id.root_container, new SettingsFragment(),
                            SettingsFragment.class.getName())
                    .commit();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up behaves exactly like back, and returning true reports the navigation as handled.
        onBackPressed();
        return true;
    }
}
