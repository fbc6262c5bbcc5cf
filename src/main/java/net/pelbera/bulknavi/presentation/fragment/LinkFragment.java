/*
 * Lists links and opens one on a tap or a long-press. onCreate gets the load use case and creates
 * the adapter, which lasts as long as the fragment instance. onCreateView sets up the toolbar and
 * attaches that adapter to the list. Each onResume registers with the event bus and requests the
 * links again, and onGetLinksUseCaseCompleted replaces the adapter contents with the result. A tap
 * logs analytics and shows an ArticleFragment for the link's URL; a long-press logs one event and
 * passes the URL to FragmentNavigator.openUrl.
 */
package net.pelbera.bulknavi.presentation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import adapter.LinkAdapter;

import analytics.AnalyticsLogger;

import app.data.command.LoadLinks;
import app.ui.ArticleFragment;

import bus.EventBusHelper;

import com.google.firebase.analytics.FirebaseAnalytics;

import di.ComponentHolder;

import java.util.Collection;
import java.util.Objects;

import navigation.FragmentNavigator;

import net.pelbera.bulknavi.BulkNaviApplication;
import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.domain.entity.Link;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import usecase.ActionRunner;
import usecase.LoadLinksResult;

/**
 * リンク一覧。
 *
 */
public class LinkFragment extends Fragment {

    @BindView(R.id.tool_bar)
    public Toolbar toolbar;
    @BindView(R.id.link_list)
    public ListView linkListView;

    public LoadLinks linksUseCase;

    /**
     * Created in onCreate rather than onCreateView, so its items outlive view recreation and are
     * attached to each new ListView.
     */
    public LinkAdapter linkAdapter;

    /**
     * Obtains the use case, creates the adapter and enables the options menu.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ComponentHolder component = ((BulkNaviApplication) requireContext().getApplicationContext()).appComponent;
        this.linksUseCase = (LoadLinks) component.loadLinksProvider.get();
        this.linkAdapter = new LinkAdapter(getContext());

        setHasOptionsMenu(true);
    }

    /**
     * onCreateView.
     *
     * @param inflater           the inflater
     * @param container          the container
     * @param savedInstanceState the saved instance state
     * @return the view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_link, container, false);
        ButterKnife.bind(this, view);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // requireNonNull fails at once if the fragment has no activity, instead of failing later
        // at getSupportActionBar.
        Objects.requireNonNull(activity).setSupportActionBar(toolbar);

        FragmentNavigator.setTitle(activity, getString(R.string.title_activity_link), null);

        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setElevation(getResources().getDimension(R.dimen.tool_bar_elevation));

        // Attaching the adapter that already exists shows any links loaded before the view was
        // recreated.
        this.linkListView.setAdapter(this.linkAdapter);

        return view;
    }

    /**
     * メニュー項目の選択.
     *
     * @param item メニュー項目
     * @return boolean boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            getParentFragmentManager().popBackStack();
            return false;
        }
        return false;
    }

    /**
     * Stops receiving events.
     */
    @Override
    public void onPause() {

        super.onPause();
        // Results posted after this point are not delivered here until the next onResume.
        EventBusHelper.unregister(this);
    }

    /**
     * Starts receiving events and loads the links.
     */
    @Override
    public void onResume() {

        super.onResume();
        EventBusHelper.register(this);

        // There is no load-once flag, so the links are requested on every resume; null is the use
        // case input.
        ActionRunner.run(this.linksUseCase, null);
    }

    /*
    イベント
    ===================================================================
    */

    /**
     * 一覧取得完了イベント.
     *
     * @param res GetLinksUseCaseのResult
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetLinksUseCaseCompleted(LoadLinksResult res) {
        if (res.isSuccess()) {
            // Clearing before addAll replaces the list rather than appending; on failure the
            // previous items stay shown.
            this.linkAdapter.clear();
            this.linkAdapter.addAll((Collection) res.data);
            this.linkAdapter.notifyDataSetChanged();
        } else {
            messaging.ToastHelper.show(new Object[0], R.string.msg_error_unknown);
        }
    }

    /**
     * リスト項目クリックイベント.
     *
     * @param position item position
     */
    @OnItemClick(R.id.link_list)
    public void onItemClick(int position) {

        final Link item = this.linkAdapter.getItem(position);
        if (item != null) {
            final AnalyticsLogger tracker = AnalyticsLogger.instance;
            // item.name is the label of the logged action, so each event records which link was
            // opened.
            tracker.logEvent("ACTION", "SHOW_DETAIL_BY_LINK", item.name);

            // 画面名はActivityクラス名と合わせる。
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "net.pelbera.bulknavi.presentation.activity.DetailActivity");
            tracker.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

            // The link's url is turned into a String with toString before it is handed to
            // ArticleFragment.
            final String url = item.url.toString();
            Fragment fragment = new ArticleFragment();
            Bundle args = new Bundle();
            // ArticleFragment must read the URL with the same key as a Serializable String.
            args.putSerializable(ArticleFragment.BUNDLE_URL, url);
            fragment.setArguments(args);

            // FragmentNavigator shows the new fragment in the current activity; the list stays
            // behind it.
            FragmentNavigator.show(getActivity(), fragment);
        }
    }

    /**
     * リスト項目長押しイベント.
     *
     * @param position item position
     */
    @OnItemLongClick(R.id.link_list)
    public boolean onItemLongClick(int position) {

        final Link item = this.linkAdapter.getItem(position);
        if (item != null) {
            AnalyticsLogger.instance.logEvent("ACTION", "BROWSE_BY_LINK");
            FragmentNavigator.openUrl(getActivity(), item.url.toString());
        }
        // Returning true consumes the long-press, so the list does not also fire onItemClick for
        // it.
        return true;
    }
}
