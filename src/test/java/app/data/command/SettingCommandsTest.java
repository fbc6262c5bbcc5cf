/*
 * Loads the default settings, saves the JavaScript flag through the save command, and reads the
 * settings back to check that only that flag changed.
 */
package app.data.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import di.ComponentHolder;

import net.pelbera.bulknavi.domain.entity.Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Helpers;

import usecase.Result;

@RunWith(RobolectricTestRunner.class)
public class SettingCommandsTest {

    @Before
    public void setUp() {
        Helpers.reset();
    }

    @Test
    public void readSettingsAndSaveJavaScript() throws Exception {
        ComponentHolder c = Helpers.component();
        Setting setting = (Setting) Helpers.run(c.loadSettingProvider, null).data;
        // Defaults: JavaScript on, speed dial off, thumbnails shown.
        assertTrue(setting.isJavaScriptEnabled && !setting.isSpeedDialEnabled && setting.isThumbnailShown);

        // The save command takes only the JavaScript boolean, and its result data echoes the value
        // that was saved.
        Result saved = Helpers.run(c.saveSettingProvider, false);
        assertEquals(false, saved.data);
        setting = (Setting) Helpers.run(c.loadSettingProvider, null).data;
        assertTrue(!setting.isJavaScriptEnabled && !setting.isSpeedDialEnabled && setting.isThumbnailShown);
    }
}
