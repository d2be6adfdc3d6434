/*
 * Stand-in for the TwoWayView library's widget.StaggeredGridLayoutManager: a vertical grid (the
 * support library's GridLayoutManager) whose items carry LayoutParams with a public span, the
 * number of columns an item takes. Binders set the span while binding, so the grid learns each
 * view type's span from a bound row of that type; a span left unset (0) takes the whole row.
 */
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.ViewGroup;

public class StaggeredGridLayoutManager extends GridLayoutManager {

    public static class LayoutParams extends GridLayoutManager.LayoutParams {
        /** Columns this item takes; 0 means the whole row. */
        public int span;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private final SparseIntArray mSpanByViewType = new SparseIntArray();
    private RecyclerView mRecyclerView;

    public StaggeredGridLayoutManager(Context context, int columns) {
        super(context, columns);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanAt(position);
            }
        });
    }

    private int spanAt(int position) {
        RecyclerView.Adapter adapter = mRecyclerView == null ? null : mRecyclerView.getAdapter();
        if (adapter == null) {
            return getSpanCount();
        }
        int viewType = adapter.getItemViewType(position);
        int span = mSpanByViewType.get(viewType, -1);
        if (span < 0) {
            // First row of this type: bind a spare holder to read the span its binder sets, then
            // leave the holder in the pool for the layout to reuse.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(mRecyclerView, viewType);
            adapter.bindViewHolder(holder, position);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            span = lp instanceof LayoutParams ? ((LayoutParams) lp).span : 0;
            mSpanByViewType.put(viewType, span);
            mRecyclerView.getRecycledViewPool().putRecycledView(holder);
        }
        return span <= 0 || span > getSpanCount() ? getSpanCount() : span;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        mSpanByViewType.clear();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof ViewGroup.MarginLayoutParams
                ? new LayoutParams((ViewGroup.MarginLayoutParams) lp) : new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }
}
