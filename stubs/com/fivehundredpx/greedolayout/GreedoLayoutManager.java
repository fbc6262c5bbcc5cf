// Stand-in for com.fivehundredpx:greedo-layout's GreedoLayoutManager (not served by the registry):
// a vertical RecyclerView.LayoutManager that places the items in the rows of equal height that
// GreedoLayoutSizeCalculator works out from the items' aspect ratios.
package com.fivehundredpx.greedolayout;

import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class GreedoLayoutManager extends RecyclerView.LayoutManager {
    private final GreedoLayoutSizeCalculator mSizeCalculator;
    private int mScrollOffset;

    public GreedoLayoutManager(GreedoLayoutSizeCalculator.SizeCalculatorDelegate sizeCalculatorDelegate) {
        mSizeCalculator = new GreedoLayoutSizeCalculator(sizeCalculatorDelegate);
    }

    public void setMaxRowHeight(int maxRowHeight) {
        mSizeCalculator.setMaxRowHeight(maxRowHeight);
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        mSizeCalculator.setContentWidth(getWidth() - getPaddingLeft() - getPaddingRight());
        mSizeCalculator.reset();
        mScrollOffset = Math.max(0, Math.min(mScrollOffset, contentHeight() - visibleHeight()));
        fill(recycler);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int offset = Math.max(0, Math.min(mScrollOffset + dy, contentHeight() - visibleHeight()));
        int consumed = offset - mScrollOffset;
        mScrollOffset = offset;
        fill(recycler);
        return consumed;
    }

    private int visibleHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int contentHeight() {
        int itemCount = getItemCount();
        int height = 0;
        int row = -1;
        for (int position = 0; position < itemCount; position++) {
            Size size = mSizeCalculator.sizeForChildAtPosition(position, itemCount);
            if (mSizeCalculator.getRowForChildPosition(position) != row) {
                row = mSizeCalculator.getRowForChildPosition(position);
                height += size.getHeight();
            }
        }
        return height;
    }

    /** Lays out the items whose rows show between the top and bottom padding. */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        int top = getPaddingTop() - mScrollOffset;
        int left = getPaddingLeft();
        int row = 0;
        int rowHeight = 0;
        for (int position = 0; position < itemCount; position++) {
            Size size = mSizeCalculator.sizeForChildAtPosition(position, itemCount);
            if (mSizeCalculator.getRowForChildPosition(position) != row) {
                row = mSizeCalculator.getRowForChildPosition(position);
                top += rowHeight;
                left = getPaddingLeft();
            }
            rowHeight = size.getHeight();
            if (top + rowHeight > getPaddingTop() && top < getHeight() - getPaddingBottom()) {
                View child = recycler.getViewForPosition(position);
                addView(child);
                child.measure(View.MeasureSpec.makeMeasureSpec(size.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(rowHeight, View.MeasureSpec.EXACTLY));
                layoutDecorated(child, left, top, left + size.getWidth(), top + rowHeight);
            }
            left += size.getWidth();
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }
}
