/*
 * Shows the links from the link load use case in a list view under a toolbar titled with
 * fragment_link_list. Each onResume registers for bus events and reruns the load. The result
 * replaces the adapter's contents or shows a failure toast. Taps go to an ItemClickListener, and
 * long presses go to LinkLongClickListener, which reads items from linkAdapter.
 */
package app.ui;

import adapter.LinkAdapter;
import app.data.command.LoadLinks;
import bus.EventBusHelper;
import usecase.ActionRunner;
import usecase.LoadLinksResult;
import navigation.FragmentNavigator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import java.util.Collection;
import java.util.Objects;

import net.pelbera.bulknavi.BulkNaviApplication;
import net.pelbera.bulknavi.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LinkListFragment extends Fragment {

    public Toolbar toolbar;

    public ListView listView;

    public LoadLinks linksUseCase;

    public LinkAdapter linkAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        linksUseCase = (LoadLinks) ((BulkNaviApplication) requireContext().getApplicationContext()).appComponent.loadLinksProvider.get();
        // The adapter is created once per fragment and outlives view re-creation; onCreateView
        // attaches it to each new list view.
        linkAdapter = new LinkAdapter(getContext());

        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_link_list, container, false);
        this.toolbar = layout.findViewById(R.id.toolbar);
        this.listView = layout.findViewById(R.id.list_view);
        this.listView.setOnItemClickListener(new ItemClickListener(2, this));
        this.listView.setOnItemLongClickListener(new LinkLongClickListener(this));

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Throws NullPointerException when the fragment has no activity, before any toolbar setup.
        Objects.requireNonNull(activity);

        activity.setSupportActionBar(this.toolbar);
        FragmentNavigator.setTitle(activity, getString(R.string.fragment_link_list), null);

        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {

            ab.setDisplayHomeAsUpEnabled(true);
        }

        float elevation = getResources().getDimension(R.dimen.appbar_elevation);
        ViewCompat.setElevation(this.toolbar, elevation);

        this.listView.setAdapter(linkAdapter);

        return layout;
    }

    @Override
    public final void onResume() {

        super.onResume();

        EventBusHelper.register(this);

        // The load runs on every resume, so the list is refreshed each time the screen comes back.
        ActionRunner.run(linksUseCase, null);
    }

    @Override
    public final void onPause() {

        super.onPause();

        EventBusHelper.unregister(this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                // Pop this fragment from the back stack
                getParentFragmentManager().popBackStack();

                break;

            default:

                break;
        }

        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetLinksUseCaseCompleted(LoadLinksResult result) {

        if (result.isSuccess()) {

            // The list is cleared before adding, so repeated loads replace the links rather than
            // append duplicates.
            this.linkAdapter.clear();
            this.linkAdapter.addAll((Collection) result.data);
            this.linkAdapter.notifyDataSetChanged();
        }
        else {

            messaging.ToastHelper.show(new Object[0], R.string.alert_failed);
        }
    }
}
