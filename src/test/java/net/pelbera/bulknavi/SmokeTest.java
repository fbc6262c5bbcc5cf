package net.pelbera.bulknavi;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void ids() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("pref_js", c.getString(2131886396));
        assertEquals(true, c.getResources().getBoolean(2131034117));
    }
}
