// Stand-in for com.fivehundredpx:greedo-layout's GreedoLayoutSizeCalculator (not served by the
// registry): splits the items into rows of equal height that fill the content width, each row at
// most maxRowHeight high; the last, unfilled row keeps maxRowHeight.
package com.fivehundredpx.greedolayout;

import android.util.Size;

import java.util.ArrayList;
import java.util.List;

public class GreedoLayoutSizeCalculator {
    public interface SizeCalculatorDelegate {
        double aspectRatioForIndex(int index);
    }

    private final SizeCalculatorDelegate mSizeCalculatorDelegate;
    private int mMaxRowHeight = 600;
    private int mContentWidth = -1;
    private final List<Size> mSizeForChildAtPosition = new ArrayList<>();
    private final List<Integer> mRowForChildPosition = new ArrayList<>();

    public GreedoLayoutSizeCalculator(SizeCalculatorDelegate sizeCalculatorDelegate) {
        mSizeCalculatorDelegate = sizeCalculatorDelegate;
    }

    public void setContentWidth(int contentWidth) {
        if (mContentWidth != contentWidth) {
            mContentWidth = contentWidth;
            reset();
        }
    }

    public void setMaxRowHeight(int maxRowHeight) {
        if (mMaxRowHeight != maxRowHeight) {
            mMaxRowHeight = maxRowHeight;
            reset();
        }
    }

    public Size sizeForChildAtPosition(int position, int itemCount) {
        if (mSizeForChildAtPosition.size() != itemCount) {
            computeRows(itemCount);
        }
        return mSizeForChildAtPosition.get(position);
    }

    public int getRowForChildPosition(int position) {
        return mRowForChildPosition.get(position);
    }

    public void reset() {
        mSizeForChildAtPosition.clear();
        mRowForChildPosition.clear();
    }

    private void computeRows(int itemCount) {
        reset();
        List<Double> rowRatios = new ArrayList<>();
        int row = 0;
        for (int position = 0; position < itemCount; position++) {
            rowRatios.add(mSizeCalculatorDelegate.aspectRatioForIndex(position));
            double ratioSum = 0;
            for (double ratio : rowRatios) {
                ratioSum += ratio;
            }
            int rowHeight = (int) Math.round(mContentWidth / ratioSum);
            boolean full = rowHeight <= mMaxRowHeight;
            if (full || position == itemCount - 1) {
                if (!full) {
                    // An unfilled last row is not stretched beyond the maximum height.
                    rowHeight = mMaxRowHeight;
                }
                int usedWidth = 0;
                for (int i = 0; i < rowRatios.size(); i++) {
                    int width = (int) Math.round(rowRatios.get(i) * rowHeight);
                    if (i == rowRatios.size() - 1 && full) {
                        // The last item of a full row takes up the rounding remainder.
                        width = mContentWidth - usedWidth;
                    }
                    usedWidth += width;
                    mSizeForChildAtPosition.add(new Size(width, rowHeight));
                    mRowForChildPosition.add(row);
                }
                rowRatios.clear();
                row++;
            }
        }
    }
}
