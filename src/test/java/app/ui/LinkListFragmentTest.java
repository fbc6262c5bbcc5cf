package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.data.store.FavoriteArticleStore;
import java.util.List;
import navigation.FragmentNavigator;
import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.domain.entity.Link;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkListFragmentTest {
    private AppCompatActivity activity;
    private LinkListFragment fragment;
    private List<Link> links;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.main_activity);
        links = new FavoriteArticleStore(activity).loadAll();
        fragment = new LinkListFragment();
        FragmentNavigator.show(activity, fragment);
        ImageListFragmentTest.waitFor(() -> fragment.listView != null && fragment.listView.getCount() > 0);
    }

    @After
    public void tearDown() throws Exception {
        ImageListFragmentTest.drain();
    }

    @Test
    public void listsTheBundledLinksByName() {
        ListView list = fragment.listView;
        assertEquals(links.size(), list.getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals(links.get(0).name, row.getText().toString());
    }

    @Test
    public void tapOpensArticleWithTheUrlAndLongPressTheBrowser() throws Exception {
        ListView list = fragment.listView;
        String url = links.get(1).url.toString();

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());

        list.performItemClick(null, 1, 1);
        ImageListFragmentTest.waitFor(() -> !(activity.getSupportFragmentManager().findFragmentById(R.id.root_container) instanceof LinkListFragment));
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
        assertTrue(shown instanceof ArticleFragment);
        assertEquals(url, shown.getArguments().getString(ArticleFragment.BUNDLE_URL));
    }
}
