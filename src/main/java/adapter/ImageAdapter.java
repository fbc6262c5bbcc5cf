/*
 * Binds image sources to grid cells, loading each URL with Picasso and reporting the aspect ratio
 * that the greedo layout uses to size its rows. The owner fills images and notifies the adapter; a
 * long press passes the bound image's URL back through the callback.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fivehundredpx.greedolayout.GreedoLayoutSizeCalculator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.pelbera.bulknavi.R;
import net.pelbera.bulknavi.domain.entity.ImageSource;

/**
 * The images of the image grid. Each image's aspect ratio sizes its cell in the grid's rows; a long
 * press hands the image's URL to the callback.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder>
        implements GreedoLayoutSizeCalculator.SizeCalculatorDelegate {

    public interface Callback {

        void onImageLongClick(String url);
    }

    /**
     * A raw list that is read by index with a cast, so every element must be an ImageSource.
     */
    public final ArrayList images = new ArrayList();

    public final Context context;

    public final Callback callback;

    public ImageAdapter(Context context, Callback callback) {

        this.context = context;
        this.callback = callback;
    }

    @Override
    public double aspectRatioForIndex(int index) {

        ImageSource image = (ImageSource) images.get(index);
        // Width is cast to double before the division so the ratio keeps its fraction: 800 by 600
        // gives about 1.33, where integer division would give 1.
        return (double) image.width / image.height;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final ImageSource image = (ImageSource) images.get(position);
        Picasso.get().load(image.url).into(holder.imageView);
        // The listener is set on every bind, so a recycled holder reports the URL of the image it
        // now shows.
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                callback.onImageLongClick(image.url);
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {

        return images.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView imageView;

        public ViewHolder(View itemView) {

            super(itemView);
            // The item layout's root must itself be an ImageView.
            imageView = (ImageView) itemView;
        }
    }
}
