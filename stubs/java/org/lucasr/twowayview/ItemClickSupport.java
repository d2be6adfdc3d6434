/*
 * Stand-in for the TwoWayView library's ItemClickSupport: reports a click on a RecyclerView's
 * child view to one listener, with the child's adapter position and item id.
 */
package org.lucasr.twowayview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    private static final Map<RecyclerView, ItemClickSupport> ATTACHED = new WeakHashMap<>();

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mListener;

    private final View.OnClickListener mChildClick = new View.OnClickListener() {
        @Override
        public void onClick(View child) {
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(child);
            int position = holder == null ? RecyclerView.NO_POSITION : holder.getAdapterPosition();
            if (mListener != null && position != RecyclerView.NO_POSITION) {
                mListener.onItemClick(mRecyclerView, child, position, holder.getItemId());
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Each child's own OnClickListener is replaced here and on attach, unlike TwoWayView's
        // ItemClickSupport, which finds taps through an item touch listener on the RecyclerView
        // and leaves the children's click listeners alone.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).setOnClickListener(mChildClick);
        }
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                child.setOnClickListener(mChildClick);
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });
    }

    /** Returns the one ItemClickSupport of this RecyclerView, adding it on first use. */
    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        synchronized (ATTACHED) {
            ItemClickSupport support = ATTACHED.get(recyclerView);
            if (support == null) {
                support = new ItemClickSupport(recyclerView);
                ATTACHED.put(recyclerView, support);
            }
            return support;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
