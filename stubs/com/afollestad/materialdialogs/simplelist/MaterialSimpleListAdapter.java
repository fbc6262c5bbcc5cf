// Stand-in for com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter of
// material-dialogs commons 0.9.6.0 (the served AAR needs the pre-AndroidX support library): one
// text row per item; a tap reports the row to the callback.
package com.afollestad.materialdialogs.simplelist;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDAdapter;

import java.util.ArrayList;
import java.util.List;

public class MaterialSimpleListAdapter extends RecyclerView.Adapter<MaterialSimpleListAdapter.SimpleListVH> implements MDAdapter {
    private final List<MaterialSimpleListItem> items = new ArrayList<>();
    private final Callback callback;
    private MaterialDialog dialog;

    public MaterialSimpleListAdapter(Callback callback) {
        this.callback = callback;
    }

    public void add(MaterialSimpleListItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public MaterialSimpleListItem getItem(int index) {
        return items.get(index);
    }

    @Override
    public void setDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public SimpleListVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row here is a bare TextView showing only the item's content; the library's rows
        // also show the item's icon.
        return new SimpleListVH(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(final SimpleListVH holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position).getContent());
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            callback.onMaterialListItemSelected(dialog, index, getItem(index));
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface Callback {
        void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item);
    }

    public static class SimpleListVH extends RecyclerView.ViewHolder {
        SimpleListVH(TextView itemView) {
            super(itemView);
        }
    }
}
