// Stand-in for com.afollestad.materialdialogs.MaterialDialog (+ Builder and callbacks) of
// material-dialogs 0.9.6.0 (the served AAR needs the pre-AndroidX support library, whose resources
// clash with androidx appcompat): a plain Dialog with a title, a text, a list (an adapter or
// multi-choice items) and the positive / negative buttons.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.internal.MDAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

public class MaterialDialog extends Dialog implements View.OnClickListener {
    protected final Builder builder;
    private final TreeSet<Integer> selectedIndices = new TreeSet<>();

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (builder.title != null) {
            setTitle(builder.title);
        }
        if (builder.content != null) {
            TextView content = new TextView(context);
            content.setText(builder.content);
            root.addView(content);
        }
        RecyclerView.Adapter<?> adapter = builder.adapter;
        if (adapter == null && builder.items != null) {
            if (builder.selectedIndices != null) {
                selectedIndices.addAll(Arrays.asList(builder.selectedIndices));
            }
            adapter = new MultiChoiceAdapter();
        }
        if (adapter != null) {
            if (adapter instanceof MDAdapter) {
                ((MDAdapter) adapter).setDialog(this);
            }
            RecyclerView list = new RecyclerView(context);
            list.setLayoutManager(builder.layoutManager != null ? builder.layoutManager : new LinearLayoutManager(context));
            list.setAdapter(adapter);
            root.addView(list);
        }
        addButton(root, builder.positiveText, DialogAction.POSITIVE);
        addButton(root, builder.negativeText, DialogAction.NEGATIVE);
        setContentView(root);
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }
    }

    private void addButton(LinearLayout root, CharSequence text, DialogAction action) {
        if (text == null) {
            return;
        }
        Button button = new Button(builder.context);
        button.setText(text);
        button.setTag(action);
        button.setOnClickListener(this);
        root.addView(button);
    }

    @Override
    public final void onClick(View v) {
        DialogAction action = (DialogAction) v.getTag();
        if (action == DialogAction.POSITIVE) {
            if (builder.onPositiveCallback != null) {
                builder.onPositiveCallback.onClick(this, action);
            }
            if (builder.listCallbackMultiChoice != null) {
                Integer[] which = selectedIndices.toArray(new Integer[0]);
                CharSequence[] text = new CharSequence[which.length];
                for (int i = 0; i < which.length; i++) {
                    text[i] = builder.items.get(which[i]);
                }
                builder.listCallbackMultiChoice.onSelection(this, which, text);
            }
        } else if (builder.onNegativeCallback != null) {
            builder.onNegativeCallback.onClick(this, action);
        }
        // Every button click dismisses the dialog here; the library does so only while the
        // builder's autoDismiss setting, on by default, is enabled.
        dismiss();
    }

    /** The rows of a multi-choice list: a check box per item. */
    private final class MultiChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new CheckBox(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            CheckBox box = (CheckBox) holder.itemView;
            box.setOnCheckedChangeListener(null);
            box.setText(builder.items.get(position));
            box.setChecked(selectedIndices.contains(position));
            box.setOnCheckedChangeListener((button, checked) -> {
                if (checked) {
                    selectedIndices.add(holder.getAdapterPosition());
                } else {
                    selectedIndices.remove(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return builder.items.size();
        }
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallbackMultiChoice {
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected SingleButtonCallback onPositiveCallback;
        protected SingleButtonCallback onNegativeCallback;
        protected RecyclerView.Adapter<?> adapter;
        protected RecyclerView.LayoutManager layoutManager;
        protected DialogInterface.OnDismissListener dismissListener;
        protected List<CharSequence> items;
        protected Integer[] selectedIndices;
        protected ListCallbackMultiChoice listCallbackMultiChoice;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            this.positiveText = context.getText(positiveRes);
            return this;
        }

        public Builder negativeText(int negativeRes) {
            this.negativeText = context.getText(negativeRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositiveCallback = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegativeCallback = callback;
            return this;
        }

        public Builder adapter(RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layoutManager) {
            this.adapter = adapter;
            this.layoutManager = layoutManager;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder items(Collection collection) {
            this.items = new ArrayList<>();
            for (Object item : collection) {
                this.items.add(item.toString());
            }
            return this;
        }

        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            this.selectedIndices = selectedIndices;
            this.listCallbackMultiChoice = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
