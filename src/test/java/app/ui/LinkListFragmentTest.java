/*
 * Opens the link list from MainActivity's menu and checks the bundled links. A tap opens
 * ArticleFragment with the link's URL, and a long press starts a browser VIEW intent. setUp waits
 * until the shown fragment is a LinkListFragment whose list has rows, and only then keeps its
 * ListView. tearDown destroys the activity before draining Helpers.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.domain.entity.Link;
import net.pelbera.bulknavi.presentation.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testing.Helpers;

@RunWith(RobolectricTestRunner.class)
public class LinkListFragmentTest {
    /**
     * Kept so tearDown can take the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ListView list;

    /** Opens the links from the main screen's menu. */
    @Before
    public void setUp() {
        Helpers.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Helpers.mainScreen(activity);
        shadowOf(activity).clickMenuItem(R.id.menu_main_links);
        // Both the fragment switch and the link loading are asynchronous, so the list is read only
        // once it has rows.
        Helpers.await(() -> Helpers.shown(activity) instanceof LinkListFragment
                && ((LinkListFragment) Helpers.shown(activity)).listView.getCount() > 0);
        list = ((LinkListFragment) Helpers.shown(activity)).listView;
    }

    @After
    public void tearDown() {
        // The activity is closed first, then Helpers.drain delivers any remaining work.
        controller.pause().stop().destroy();
        Helpers.drain();
    }

    @Test
    public void listsTheBundledLinksByName() {
        // Four bundled links, ordered by name, with the first showing its name as the row text.
        assertEquals(4, list.getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals("Wikipedia", row.getText().toString());
        assertEquals("https://www.wikipedia.org/", ((Link) list.getAdapter().getItem(0)).url.toString());
    }

    @Test
    public void tapOpensArticleWithTheUrlAndLongPressTheBrowser() {
        String url = ((Link) list.getAdapter().getItem(1)).url.toString();

        // The listener is called directly with a null view; only position 1 matters.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        // Taking the started intent from Robolectric's queue leaves nothing behind for later
        // checks.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());

        list.performItemClick(null, 1, 1);
        // The switch to the article screen is asynchronous, so this waits until the link list is
        // no longer in front.
        Helpers.await(() -> !(Helpers.shown(activity) instanceof LinkListFragment));
        Fragment shown = Helpers.shown(activity);
        assertTrue(shown instanceof ArticleFragment);
        assertEquals(url, shown.getArguments().getString(ArticleFragment.BUNDLE_URL));
    }
}
