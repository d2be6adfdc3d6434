/*
 * Stand-in for the multiple-view-types adapter library's EnumListBindAdapter: binders held in the
 * order of an enum's constants, each binder's items following the previous binder's; a row's view
 * type is its binder's index (the constant's ordinal).
 */
package com.yqritc.recyclerviewmultipleviewtypesadapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class EnumListBindAdapter<E extends Enum<E>> extends DataBindAdapter {

    private final List<DataBinder> mBinders = new ArrayList<>();

    public void addAllBinder(DataBinder... binders) {
        mBinders.addAll(Arrays.asList(binders));
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public <T extends DataBinder> T getDataBinder(E e) {
        return (T) mBinders.get(e.ordinal());
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends DataBinder> T getDataBinder(int viewType) {
        return (T) mBinders.get(viewType);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (DataBinder binder : mBinders) {
            count += binder.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int first = 0;
        for (int i = 0; i < mBinders.size(); i++) {
            first += mBinders.get(i).getItemCount();
            if (position < first) {
                return i;
            }
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + first);
    }

    @Override
    public int getPosition(DataBinder binder, int binderPosition) {
        int first = 0;
        for (DataBinder b : mBinders) {
            if (b == binder) {
                return first + binderPosition;
            }
            first += b.getItemCount();
        }
        throw new IllegalArgumentException("binder not in this adapter");
    }

    @Override
    public int getBinderPosition(int position) {
        int first = 0;
        for (DataBinder b : mBinders.subList(0, getItemViewType(position))) {
            first += b.getItemCount();
        }
        return position - first;
    }
}
