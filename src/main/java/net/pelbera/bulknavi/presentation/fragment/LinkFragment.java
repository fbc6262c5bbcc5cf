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

import com.google.firebase.analytics.FirebaseAnalytics;

import common.app.helper.AppHelper;

import java.util.Objects;

import net.pelbera.bulknavi.BulkNaviApplication;
import net.pelbera.bulknavi.baseball.R;
import net.pelbera.bulknavi.presentation.adapter.LinkAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import shared.core.app.analytics.Tracker;
import shared.core.app.di.AppComponent;
import shared.core.app.domain.model.LinkItem;
import shared.core.app.domain.usecase.GetLinksUseCase;
import shared.core.app.domain.usecase.UseCaseRunner;
import shared.core.app.ui.util.ActivityUtils;

/**
 * リンク一覧。
 *
 */
public class LinkFragment extends Fragment {

    /**
     * This is bound in onCreateView, so it is only valid while the view exists.
     */
    @BindView(R.id.tool_bar)
    public Toolbar toolbar;
    @BindView(R.id.link_list)
    public ListView linkListView;

    public GetLinksUseCase linksUseCase;

    public LinkAdapter linkAdapter;

    /**
     * Obtains the use case, creates the adapter and enables the options menu.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    public void S(@Nullable Bundle savedInstanceState) {
        super.S(savedInstanceState);

        final AppComponent component = (AppComponent) ((BulkNaviApplication) y0().getApplicationContext()).component;
        this.linksUseCase = component.getLinksUseCaseProvider.get();
        // The adapter is created once per fragment instance and outlives view recreation. Each new
        // ListView gets the same adapter and its current items.
        this.linkAdapter = new LinkAdapter(o(), R.layout.list_item_link);

        G0(true);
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

        AppCompatActivity activity = (AppCompatActivity) l();
        // This throws NullPointerException when the fragment is not attached. There is no skip
        // path here.
        Objects.requireNonNull(activity).setSupportActionBar(toolbar);

        // The title is set again every time the view is created.
        ActivityUtils.setTitle(activity, G(R.string.title_activity_link), null);

        final ActionBar actionBar = activity.u();
        if (actionBar != null) {
            actionBar.o(true);
        }
        toolbar.setElevation(C().getDimension(R.dimen.tool_bar_elevation));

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
    public boolean f0(MenuItem item) {

        // Both paths return false, so the event is never reported as handled.
        if (item.getItemId() == android.R.id.home) {
            x().V();
            return false;
        }
        return false;
    }

    /**
     * Stops receiving events.
     */
    @Override
    public void h0() {

        this.E = true;
        AppHelper.unregister(this);
    }

    /**
     * Starts receiving events and loads the links.
     */
    @Override
    public void m0() {

        this.E = true;
        AppHelper.register(this);

        // There is no load-once flag here, so the list is requested again on every resume.
        UseCaseRunner.run(this.linksUseCase, null);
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
    public void onGetLinksUseCaseCompleted(GetLinksUseCase.Result res) {
        if (res.isSuccess()) {
            // Clearing before addAll replaces the list instead of appending. On failure the old
            // items remain.
            this.linkAdapter.clear();
            this.linkAdapter.addAll(res.links);
            this.linkAdapter.notifyDataSetChanged();
        } else {
            AppHelper.showMessage(R.string.msg_error_unknown);
        }
    }

    /**
     * リスト項目クリックイベント.
     *
     * @param position item position
     */
    @OnItemClick(R.id.link_list)
    public void onItemClick(int position) {

        final LinkItem item = this.linkAdapter.getItem(position);
        // A null item leaves the tap without any tracking or navigation.
        if (item != null) {
            final Tracker tracker = Tracker.instance;
            tracker.sendEvent("ACTION", "SHOW_DETAIL_BY_LINK", item.title);

            // 画面名はActivityクラス名と合わせる。
            Bundle bundle = new Bundle();
            // The screen name is a literal, not a class reference, so renaming the activity does
            // not update it.
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "net.pelbera.bulknavi.presentation.activity.DetailActivity");
            tracker.analytics.b.zzx(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

            final String url = item.url.toString();
            Fragment fragment = new DetailFragment();
            Bundle args = new Bundle();
            // DetailFragment must read the URL with the same key as a Serializable String.
            args.putSerializable(DetailFragment.URL_KEY, url);
            fragment.E0(args);

            ActivityUtils.showFragment(l(), fragment);
        }
    }

    /**
     * リスト項目長押しイベント.
     *
     * @param position item position
     */
    @OnItemLongClick(R.id.link_list)
    public boolean onItemLongClick(int position) {

        final LinkItem item = this.linkAdapter.getItem(position);
        if (item != null) {
            Tracker.instance.sendAction("ACTION", "BROWSE_BY_LINK");
            ActivityUtils.openUrl(l(), item.url.toString());
        }
        // This returns true even when the item is null, so a long press is always consumed and
        // never also delivered as a click.
        return true;
    }
}
