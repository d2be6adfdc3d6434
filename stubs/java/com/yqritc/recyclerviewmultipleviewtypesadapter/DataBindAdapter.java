/*
 * Stand-in for the multiple-view-types adapter library's DataBindAdapter: a RecyclerView adapter
 * whose list is made of DataBinder sections; it hands view holder creation and binding to the
 * binder that owns each view type and position.
 */
package com.yqritc.recyclerviewmultipleviewtypesadapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class DataBindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DataBinder binder = getDataBinder(viewType);
        return binder.newViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DataBinder binder = getDataBinder(holder.getItemViewType());
        binder.bindViewHolder(holder, getBinderPosition(position));
    }

    @Override
    public abstract int getItemCount();

    @Override
    public abstract int getItemViewType(int position);

    /** The binder that makes the rows of this view type. */
    public abstract <T extends DataBinder> T getDataBinder(int viewType);

    /** Position in the whole list of the binder's item at binderPosition. */
    public abstract int getPosition(DataBinder binder, int binderPosition);

    /** Index, within its own binder, of the item at this position of the whole list. */
    public abstract int getBinderPosition(int position);
}
