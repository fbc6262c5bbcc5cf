package app.ui;

import adapter.ImageAdapter;
import appbar.SupportActionBar;
import bus.EventBusHelper;
import compat.ElevationCompat;
import compat.ViewRegistry;
import device.DeviceUtils;
import di.AppComponent;
import domain.ActionRunner;
import domain.ImagesResult;
import domain.SaveImageResult;
import greedo.RowSizeCalculator;
import host.HostActivity;
import navigation.FragmentNavigator;
import usecase.LoadImages;
import usecase.SaveImage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.F_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fivehundredpx.greedolayout.GreedoLayoutManager;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import net.pelbera.bulknavi.BulkNaviApplication;
import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.presentation.view.banner.CustomBannerAdContainer;

import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the images found on a page as rows of varying width. The images are loaded once per
 * instance, and results arrive over the event bus while resumed.
 */
public class ImageListFragment extends Fragment {

    public static final String BUNDLE_URL = ImageListFragment.class.getName() + ".BUNDLE_URL";

    public static final String BUNDLE_TITLE = ImageListFragment.class.getName() + ".BUNDLE_TITLE";

    public Toolbar toolbar;

    public RecyclerView recyclerView;

    public RelativeLayout emptyView;

    public SmoothProgressBar progressBar;

    public CustomBannerAdContainer adContainer;

    public LoadImages imagesUseCase;

    public SaveImage saveImageUseCase;

    public String url;

    public String title;

    public boolean loaded;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppComponent appComponent = ((BulkNaviApplication) V().getApplicationContext()).appComponent;
        imagesUseCase = (LoadImages) appComponent.loadImagesProvider.get();
        saveImageUseCase = (SaveImage) appComponent.saveImageProvider.get();

        Z();
    }

    @Override
    public final void z(Bundle savedInstanceState) {

        super.z(savedInstanceState);

        // The view setup also reads url and title from the arguments whenever arguments exist.
        if (savedInstanceState != null) {

            url = savedInstanceState.getString(BUNDLE_URL);
            title = savedInstanceState.getString(BUNDLE_TITLE);
        }
    }

    @Override
    public final void F() {

        super.F();

        if (adContainer.bannerAd != null) {

            adContainer.bannerAd.detach(adContainer);
        }
    }

    @Override
    public final View E(LayoutInflater inflater, ViewGroup container) {

        View layout = inflater.inflate(R.layout.fragment_image_list, container, false);
        toolbar = layout.findViewById(R.id.toolbar);
        recyclerView = layout.findViewById(R.id.recycler_view);
        emptyView = layout.findViewById(R.id.empty);
        progressBar = layout.findViewById(R.id.progress_bar);
        adContainer = layout.findViewById(R.id.ad_container);

        HostActivity activity = getActivity();

        if (activity != null) {

            activity.setSupportActionBar(toolbar);

            SupportActionBar ab = activity.getSupportActionBar();
            if (ab != null) {

                ab.setDisplayHomeAsUpEnabled(true);
            }

            float elevation = getResources().getDimension(R.dimen.appbar_elevation);
            WeakHashMap registeredViews = ViewRegistry.views;
            ElevationCompat.setElevation(toolbar, elevation);
        }

        ImageAdapter adapter = new ImageAdapter(V(), this);
        GreedoLayoutManager layoutManager = new GreedoLayoutManager();
        layoutManager.s = -1;
        layoutManager.t = -1;

        // Row layout of the images, sized by the adapter
        RowSizeCalculator sizeCalculator = new RowSizeCalculator();
        // The check below always fires, so rows end up with a maximum height of 800 and the
        // calculator is reset once before use.
        sizeCalculator.maxRowHeight = 600;
        sizeCalculator.contentWidth = -1;
        sizeCalculator.delegate = adapter;
        sizeCalculator.childSizes = new ArrayList<>();
        sizeCalculator.rowFirstPositions = new ArrayList<>();
        sizeCalculator.childRows = new ArrayList<>();
        layoutManager.u = sizeCalculator;
        if (sizeCalculator.maxRowHeight != 800) {

            sizeCalculator.maxRowHeight = 800;
            sizeCalculator.reset();
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        int adSize;
        // The ad type is picked by screen class from integer resources.
        if (!DeviceUtils.isLargeScreen) {

            adSize = getResources().getInteger(R.integer.ad_type_large_large_tablet);
        }
        else {

            adSize = getResources().getInteger(R.integer.ad_type_large_smartphone);
        }
        adContainer.setAdSize(adSize);

        // When present, the arguments override the restored url and title.
        Bundle arguments = this.mArguments;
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

        // Loads only on the first resume of this instance, so later resumes keep the current grid.
        // The progress bar stays visible until a result arrives.
        if (!this.loaded) {

            this.loaded = true;

            FragmentNavigator.setTitle(getActivity(), this.title, null);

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

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                // Pop this fragment from the back stack
                FragmentManager fragmentManager = q();
                fragmentManager.w(new F_2(fragmentManager, -1, 0), false);

                break;

            default:

                break;
        }

        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetImagesUseCaseCompleted(ImagesResult result) {

        // The progress bar is hidden on success and failure alike.
        this.progressBar.setVisibility(View.GONE);

        if (result.isSuccess()) {

            final List images = (List) result.data;
            // The adapter's images are replaced, not appended. An empty result shows the empty
            // view instead of the grid.
            if (images.size() > 0) {

                ImageAdapter adapter = (ImageAdapter) recyclerView.getAdapter();
                ArrayList adapterImages = adapter.images;
                adapterImages.clear();
                adapterImages.addAll(images);

                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
            else {

                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {

            // On failure, the previous grid and view visibility stay as they were.
            android.support.v4.media.session.a_2.F(new Object[0], R.string.alert_failed);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveImageUseCaseCompleted(SaveImageResult result) {

        if (result.isSuccess()) {

            android.support.v4.media.session.a_2.F(new Object[0], R.string.alert_completed_saving_file);
        } else {

            android.support.v4.media.session.a_2.F(new Object[0], R.string.alert_failed);
        }
    }
}
