/*
 * Shows a grid of images loaded for a URL, and lets the user save one by long-pressing it. The URL
 * and title come from the fragment arguments in onCreateView. After recreation they come from
 * saved state in onActivityCreated, which runs later and so overrides them. onResume registers
 * with the event bus and, on the first resume of this instance only, passes the URL to the load
 * use case. The result arrives on the main thread in onGetImagesUseCaseCompleted, which fills the
 * adapter or shows the empty view. A long-press either saves at once or parks the URL in
 * pendingSaveUrl until the storage permission answer arrives.
 */
package net.pelbera.bulknavi.presentation.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import adapter.ImageAdapter;

import app.data.command.SaveImage;
import app.data.command.LoadImages;

import bus.EventBusHelper;

import helper.app.common.AppHelper;

import com.fivehundredpx.greedolayout.GreedoLayoutManager;

import di.ComponentHolder;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.List;
import java.util.Objects;

import net.pelbera.bulknavi.BulkNaviApplication;
import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.presentation.view.banner.CustomBannerAdContainer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import navigation.FragmentNavigator;

import usecase.ActionRunner;
import usecase.SaveImageResult;
import usecase.LoadImagesResult;

/**
 *　画像グリッド
 *
 */
public class ImageGridFragment extends Fragment implements ImageAdapter.Callback {

    /**
     * These keys are used both for the fragment arguments and for the saved instance state, so the
     * same names read either source.
     */
    public static final String BUNDLE_URL = ImageGridFragment.class.getName() + ".BUNDLE_URL";
    public static final String BUNDLE_TITLE = ImageGridFragment.class.getName() + ".BUNDLE_TITLE";

    @BindView(R.id.tool_bar)
    public Toolbar toolbar;

    @BindView(R.id.image_grid)
    public RecyclerView imageGridView;

    @BindView(R.id.image_grid_empty)
    public RelativeLayout imageGridEmptyView;

    @BindView(R.id.detail_progress)
    public SmoothProgressBar progressBar;

    @BindView(R.id.ad_banner)
    public CustomBannerAdContainer bannerAdContainer;

    /**
     * Both are obtained from the application component in onCreate and started through
     * ActionRunner; their results come back as bus events, not as return values.
     */
    public LoadImages imagesUseCase;
    public SaveImage saveImageUseCase;

    public String url;
    public String title;

    /**
     * Set on the first onResume so the images are requested once per fragment instance; it is not
     * written to the saved state, so a recreated fragment loads again.
     */
    public boolean loaded;

    /**
     * Holds the URL of the image whose save waits for the storage permission, and is null when
     * nothing waits.
     */
    public String pendingSaveUrl;
    /**
     * Links the request made in onImageLongClick to its answer in onRequestPermissionsResult.
     */
    private static final int STORAGE_PERMISSION_REQUESTCODE = 8888;

    /**
     * Restores the url and the title from the saved state.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so when saved state exists its values replace the ones
        // just read from the arguments.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString(BUNDLE_URL);
            title = savedInstanceState.getString(BUNDLE_TITLE);
        }
    }

    /**
     * Obtains the use cases and enables the options menu.
     *
     * @param savedInstanceState the saved instance state
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast expects the application object to be BulkNaviApplication; both use cases must
        // be set here before onResume or a long-press runs them.
        final ComponentHolder component = ((BulkNaviApplication) requireContext().getApplicationContext()).appComponent;
        this.imagesUseCase = (LoadImages) component.loadImagesProvider.get();
        this.saveImageUseCase = (SaveImage) component.saveImageProvider.get();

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
    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_image_grid, container, false);
        // Fills the @BindView fields through ImageGridFragment_ViewBinding; every later use of the
        // toolbar, grid, progress bar and banner depends on this call.
        ButterKnife.bind(this, view);

        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            final ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            toolbar.setElevation(getResources().getDimension(R.dimen.tool_bar_elevation));
        }

        // The fragment is passed as the adapter's Callback, which is how long-presses on grid
        // items reach onImageLongClick.
        final ImageAdapter adapter = new ImageAdapter(requireContext(), this);
        final GreedoLayoutManager layoutManager = new GreedoLayoutManager(adapter);
        // 行の最大の高さを800にし、変わった時だけ再計算する
        layoutManager.setMaxRowHeight(800);
        this.imageGridView.setLayoutManager(layoutManager);
        this.imageGridView.setAdapter(adapter);

        int bannerType;
        if (AppHelper.adFree) {
            // 広告なしの場合はバナーを表示しない
            bannerType = getResources().getInteger(R.integer.banner_type_none);
        } else {
            bannerType = getResources().getInteger(R.integer.grid_page_banner_type);
        }
        // The chosen type comes from integer resources; with adFree true, banner_type_none is
        // passed instead of grid_page_banner_type.
        this.bannerAdContainer.setAdSize(bannerType);

        if (getArguments() != null) {
            url = getArguments().getString(BUNDLE_URL);
            title = getArguments().getString(BUNDLE_TITLE);
        }

        return view;
    }

    /**
     * Destroys the banner.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the banner bound in onCreateView; the binding's unbind clears nothing, so the
        // reference is still set here.
        this.bannerAdContainer.destroy();
    }

    /**
     * メニュー項目の選択.
     *
     * @param item メニュー項目
     * @return boolean boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button pops this fragment off the parent's back stack; both branches return
        // false.
        if (item.getItemId() == android.R.id.home) {
            getParentFragmentManager().popBackStack();
            return false;
        }
        return false;
    }

    /**
     * Stops receiving events and pauses the banner.
     */
    @Override
    public void onPause() {

        // From here on, result events are not delivered to this fragment until onResume registers
        // it again.
        EventBusHelper.unregister(this);
        this.bannerAdContainer.pause();
        super.onPause();
    }

    /**
     * onRequestPermissionsResult.
     *
     * @param requestCode  the request code
     * @param permissions  the permissions
     * @param grantResults the grant results
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first result is checked, which matches the single permission requested in
        // onImageLongClick.
        if (requestCode == STORAGE_PERMISSION_REQUESTCODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // パーミッションチェックで許可を得たのでダウンロード処理実行
            if (this.pendingSaveUrl != null) {
                ActionRunner.run(this.saveImageUseCase, this.pendingSaveUrl);
            }
        }
        // Cleared after a grant, a denial or any other request code, so a later grant cannot save
        // a stale URL.
        this.pendingSaveUrl = null;
    }

    /**
     * Starts receiving events, loads the images once and resumes the banner.
     */
    @Override
    public void onResume() {

        super.onResume();
        // Registration comes before the load starts, so the result event has a subscriber when it
        // is posted.
        EventBusHelper.register(this);

        // On the first resume, loaded is false: it is set to true, the title is set, the load
        // starts and the progress bar shows. On a later resume only the banner resumes.
        if (!this.loaded) {
            this.loaded = true;

            FragmentNavigator.setTitle(getActivity(), this.title, null);

            ActionRunner.run(this.imagesUseCase, this.url);
            this.progressBar.setVisibility(View.VISIBLE);
        }

        this.bannerAdContainer.resume();
    }

    /**
     * Saves the url and the title.
     *
     * @param outState the out state
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Together with onActivityCreated this keeps url and title across recreation; loaded is
        // not saved.
        outState.putString(BUNDLE_URL, this.url);
        outState.putString(BUNDLE_TITLE, this.title);
    }

    /*
    イベント
    ===================================================================
     */

    /**
     * 画像取得完了イベント.
     *
     * @param res GetImagesUseCaseのResult
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetImagesUseCaseCompleted(LoadImagesResult res) {
        // The progress bar is hidden for success and failure alike.
        this.progressBar.setVisibility(View.GONE);
        if (!res.isSuccess()) {
            messaging.ToastHelper.show(new Object[0], R.string.msg_error_unknown);
        } else {
            // res.data is used as a raw List. A non-empty list replaces the adapter contents
            // entirely rather than appending to them.
            if (((List) res.data).size() > 0) {
                ImageAdapter adapter = (ImageAdapter) imageGridView.getAdapter();
                Objects.requireNonNull(adapter).images.clear();
                adapter.images.addAll((List) res.data);
                adapter.notifyDataSetChanged();
                imageGridView.setVisibility(View.VISIBLE);
                imageGridEmptyView.setVisibility(View.GONE);
            } else {
                // An empty successful result swaps the grid for the empty view; a failure leaves
                // both views as they were and only shows a toast.
                imageGridView.setVisibility(View.GONE);
                imageGridEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * 画像保存完了イベント.
     *
     * @param res SaveImageUseCaseのResult
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveImageUseCaseCompleted(SaveImageResult res) {

        if (res.isSuccess()) {
            messaging.ToastHelper.show(new Object[0], R.string.msg_info_completed_save_image);
        } else {
            messaging.ToastHelper.show(new Object[0], R.string.msg_error_unknown);
        }
    }

    /**
     * Saves the long-pressed image, asking for the storage permission first when it is missing.
     *
     * @param url the image url
     */
    @Override
    public void onImageLongClick(String url) {

        // Without the permission, the URL is parked and the save waits for
        // onRequestPermissionsResult. A second long-press before the answer replaces the parked
        // URL.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            this.pendingSaveUrl = url;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUESTCODE);
        } else {
            ActionRunner.run(this.saveImageUseCase, url);
        }
    }

}
