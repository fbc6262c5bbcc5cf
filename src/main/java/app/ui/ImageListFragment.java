/*
 * Lists the images of one page in a justified row grid with a banner ad, and lets a long press
 * save an image. The page URL and title arrive as arguments and are kept in saved state. They feed
 * the image load that onResume starts once per fragment instance, and its result either fills the
 * adapter or shows the empty view. Saving goes straight to the save use case when storage write
 * permission is held; otherwise it goes through a permission request whose grant saves
 * pendingSaveUrl. Both results arrive through @Subscribe handlers registered between onResume and
 * onPause.
 */
package app.ui;

import adapter.ImageAdapter;
import app.data.command.SaveImage;
import app.data.command.LoadImages;
import bus.EventBusHelper;
import device.DeviceUtils;
import di.ComponentHolder;
import usecase.ActionRunner;
import usecase.SaveImageResult;
import usecase.LoadImagesResult;
import navigation.FragmentNavigator;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fivehundredpx.greedolayout.GreedoLayoutManager;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.List;

import net.pelbera.bulknavi.BulkNaviApplication;
import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.presentation.view.banner.CustomBannerAdContainer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageListFragment extends Fragment implements ImageAdapter.Callback {

    /**
     * Key used both in the arguments from ArticleFragment and in saved state.
     */
    public static final String BUNDLE_URL = ImageListFragment.class.getName() + ".BUNDLE_URL";

    public static final String BUNDLE_TITLE = ImageListFragment.class.getName() + ".BUNDLE_TITLE";

    public Toolbar toolbar;

    public RecyclerView recyclerView;

    public RelativeLayout emptyView;

    public SmoothProgressBar progressBar;

    public CustomBannerAdContainer adContainer;

    public LoadImages imagesUseCase;

    public SaveImage saveImageUseCase;

    /**
     * Page whose images are loaded. It stays null when there are neither arguments nor saved
     * state.
     */
    public String url;

    public String title;

    /**
     * Set on the first resume, so later resumes re-register and resume the banner without loading
     * again or resetting the title.
     */
    public boolean loaded;

    /**
     * The image waiting for the storage permission; cleared by every permission result.
     */
    public String pendingSaveUrl;

    /**
     * This differs from the 7777 code that ArticleFragment checks, so each fragment acts only on
     * its own request.
     */
    private static final int STORAGE_PERMISSION_REQUESTCODE = 8888;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ComponentHolder appComponent = ((BulkNaviApplication) requireContext().getApplicationContext()).appComponent;
        imagesUseCase = (LoadImages) appComponent.loadImagesProvider.get();
        saveImageUseCase = (SaveImage) appComponent.saveImageProvider.get();

        setHasOptionsMenu(true);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreateView, so restored values overwrite the ones read
        // from the arguments there.
        if (savedInstanceState != null) {

            url = savedInstanceState.getString(BUNDLE_URL);
            title = savedInstanceState.getString(BUNDLE_TITLE);
        }
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();

        if (adContainer.bannerAd != null) {

            adContainer.bannerAd.detach(adContainer);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_image_list, container, false);
        toolbar = layout.findViewById(R.id.toolbar);
        recyclerView = layout.findViewById(R.id.recycler_view);
        emptyView = layout.findViewById(R.id.empty);
        progressBar = layout.findViewById(R.id.progress_bar);
        adContainer = layout.findViewById(R.id.ad_container);

        AppCompatActivity activity = (AppCompatActivity) getActivity();

        if (activity != null) {

            activity.setSupportActionBar(toolbar);

            ActionBar ab = activity.getSupportActionBar();
            if (ab != null) {

                ab.setDisplayHomeAsUpEnabled(true);
            }

            float elevation = getResources().getDimension(R.dimen.appbar_elevation);
            ViewCompat.setElevation(toolbar, elevation);
        }

        ImageAdapter adapter = new ImageAdapter(requireContext(), this);
        // Row layout of the images, sized by the adapter
        GreedoLayoutManager layoutManager = new GreedoLayoutManager(adapter);
        // GreedoLayoutManager fits the images into rows using sizes from the adapter, with no row
        // taller than 800.
        layoutManager.setMaxRowHeight(800);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        int adSize;
        // The choice differs from ArticleFragment: large screens get ad_type_large_large_tablet,
        // and all others get ad_type_large_smartphone.
        if (DeviceUtils.isLargeScreen) {

            adSize = getResources().getInteger(R.integer.ad_type_large_large_tablet);
        }
        else {

            adSize = getResources().getInteger(R.integer.ad_type_large_smartphone);
        }
        adContainer.setAdSize(adSize);

        // The arguments are read each time the view is created, before any restored state is
        // applied.
        Bundle arguments = getArguments();
        if (arguments != null) {

            this.url = arguments.getString(BUNDLE_URL);
            this.title = arguments.getString(BUNDLE_TITLE);
        }

        return layout;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {

        outState.putString(BUNDLE_URL, this.url);
        outState.putString(BUNDLE_TITLE, this.title);
    }

    @Override
    public final void onResume() {

        super.onResume();

        EventBusHelper.register(this);

        if (!this.loaded) {

            this.loaded = true;

            FragmentNavigator.setTitle(getActivity(), this.title, null);

            // The result arrives in onGetImagesUseCaseCompleted, which hides the progress bar
            // shown just below.
            ActionRunner.run(imagesUseCase, this.url);

            this.progressBar.setVisibility(View.VISIBLE);
        }

        if (adContainer.bannerAd != null) {

            adContainer.bannerAd.resume();
        }
    }

    @Override
    public final void onPause() {

        super.onPause();

        EventBusHelper.unregister(this);

        if (adContainer.bannerAd != null) {

            adContainer.bannerAd.pause();
        }
    }

    /**
     * Saves the long-pressed image, asking for the storage permission first when it is missing.
     */
    @Override
    public void onImageLongClick(String url) {

        // When the permission is missing, the URL is parked and the request sent. When it is
        // already granted, the save runs at once and no permission result is involved.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            this.pendingSaveUrl = url;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUESTCODE);
        }
        else {

            ActionRunner.run(saveImageUseCase, url);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only a grant of this request saves the pending image; any result drops it.
        if (requestCode == STORAGE_PERMISSION_REQUESTCODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (this.pendingSaveUrl != null) {

                ActionRunner.run(saveImageUseCase, this.pendingSaveUrl);
            }
        }

        this.pendingSaveUrl = null;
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
    public void onGetImagesUseCaseCompleted(LoadImagesResult result) {

        // The bar is hidden on success and on failure alike. A failure leaves the list and the
        // empty view as they were.
        this.progressBar.setVisibility(View.GONE);

        if (result.isSuccess()) {

            final List images = (List) result.data;
            // The adapter's own list is cleared and refilled, so notifyDataSetChanged makes it
            // show the new images. A result of zero images shows the empty view instead.
            if (images.size() > 0) {

                ImageAdapter adapter = (ImageAdapter) recyclerView.getAdapter();
                ArrayList adapterImages = adapter.images;
                adapterImages.clear();
                adapterImages.addAll(images);
                adapter.notifyDataSetChanged();

                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
            else {

                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {

            messaging.ToastHelper.show(new Object[0], R.string.alert_failed);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveImageUseCaseCompleted(SaveImageResult result) {

        if (result.isSuccess()) {

            messaging.ToastHelper.show(new Object[0], R.string.alert_completed_saving_file);
        } else {

            messaging.ToastHelper.show(new Object[0], R.string.alert_failed);
        }
    }
}
