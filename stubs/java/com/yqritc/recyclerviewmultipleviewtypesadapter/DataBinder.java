/*
 * Stand-in for the multiple-view-types adapter library's DataBinder: one section of a
 * DataBindAdapter's list, making and binding the view holders of its own items.
 */
package com.yqritc.recyclerviewmultipleviewtypesadapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class DataBinder<T extends RecyclerView.ViewHolder> {

    private final DataBindAdapter mDataBindAdapter;

    public DataBinder(DataBindAdapter dataBindAdapter) {
        mDataBindAdapter = dataBindAdapter;
    }

    public abstract T newViewHolder(ViewGroup parent);

    /** position counts within this binder's own items. */
    public abstract void bindViewHolder(T holder, int position);

    public abstract int getItemCount();

    /** The whole list changed. */
    public final void notifyDataSetChanged() {
        mDataBindAdapter.notifyDataSetChanged();
    }

    /** This binder's items changed, their number too; the list is redrawn. */
    public final void notifyBinderDataSetChanged() {
        mDataBindAdapter.notifyDataSetChanged();
    }

    /** This binder's item at position (counted within the binder) was removed. */
    public final void notifyBinderItemRemoved(int position) {
        mDataBindAdapter.notifyItemRemoved(mDataBindAdapter.getPosition(this, position));
    }
}
