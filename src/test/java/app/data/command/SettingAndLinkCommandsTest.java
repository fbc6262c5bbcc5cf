package app.data.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import di.ComponentHolder;
import di.TestComponent;

import java.util.List;

import net.pelbera.bulknavi.domain.entity.Link;
import net.pelbera.bulknavi.domain.entity.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import usecase.Result;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingAndLinkCommandsTest {

    @Test
    public void readSettingsAndSaveJavaScript() throws Exception {
        ComponentHolder c = new TestComponent(RuntimeEnvironment.getApplication()).component;
        Setting setting = (Setting) TestComponent.run(c.firstSourceUseCaseProvider, null).data;
        assertTrue(setting.isJavaScriptEnabled && !setting.isSpeedDialEnabled && setting.isThumbnailShown);

        Result saved = TestComponent.run(c.secondSourceUseCaseProvider, false);
        assertEquals(false, saved.data);
        setting = (Setting) TestComponent.run(c.firstSourceUseCaseProvider, null).data;
        assertTrue(!setting.isJavaScriptEnabled && !setting.isSpeedDialEnabled && setting.isThumbnailShown);

        // No value to save is a failed result, not a crash of the runner.
        assertFalse(TestComponent.run(c.secondSourceUseCaseProvider, null).isSuccess());
    }

    @Test
    public void bundledLinkList() throws Exception {
        ComponentHolder c = new TestComponent(RuntimeEnvironment.getApplication()).component;
        List<Link> links = (List<Link>) TestComponent.run(c.lookupUseCaseProvider, null).data;
        assertEquals(4, links.size());
        assertEquals("Wikipedia", links.get(0).name);
        assertEquals("https://www.wikipedia.org/", links.get(0).url.toString());
    }
}
