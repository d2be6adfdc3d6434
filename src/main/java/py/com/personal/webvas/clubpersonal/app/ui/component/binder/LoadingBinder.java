/*
 * Provides a single progress-indicator row that a multi-view-type adapter shows while more data
 * loads. isLoading switches the item count between 1 and 0 and refreshes the adapter, so the row
 * appears or disappears without touching other binders' data. When bound, the row's span is set to
 * 3 in the TwoWayView staggered grid.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.binder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import org.lucasr.twowayview.widget.StaggeredGridLayoutManager;

import py.com.personal.webvas.clubpersonal.app.R;

public class LoadingBinder extends DataBinder<LoadingBinder.LoadingViewHolder> {

    private static final String TAG = "LoadingBinder";

    private final int mLayoutId;
    /**
     * Only ever 0 or 1; it starts at 0, so no loader row shows until isLoading(true) is called.
     */
    private int itemCount = 0;
    private final Context mContext;

    public LoadingBinder(DataBindAdapter dataBindAdapter, Context context, int layoutId) {
        super(dataBindAdapter);
        mContext = context;
        mLayoutId = layoutId;
    }

    /**
     * Each call notifies the adapter, even when the value is unchanged.
     */
    public void isLoading(boolean isLoading) {
        if (isLoading) {
            itemCount = 1;
            notifyBinderDataSetChanged();
        } else {
            itemCount = 0;
            notifyBinderDataSetChanged();
        }
    }

    @Override
    public LoadingViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        LoadingViewHolder vh = new LoadingViewHolder(view);
        return vh;
    }

    @Override
    public void bindViewHolder(LoadingViewHolder holder, int position) {
        View itemView = holder.itemView;
        // The cast requires the RecyclerView to use the TwoWayView StaggeredGridLayoutManager;
        // params from another layout manager would throw ClassCastException.
        final StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        layoutParams.span = 3;
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public final ProgressBar smoothProgressBar;

        /**
         * Makes the row inert, with no click listener, no focus and no clicks, so taps and
         * keyboard focus pass over the loader.
         */
        public LoadingViewHolder(View itemView) {
            super(itemView);
            smoothProgressBar = (ProgressBar) itemView.findViewById(R.id.loading_progress);
            itemView.setOnClickListener(null);
            itemView.setFocusable(false);
            itemView.setFocusableInTouchMode(false);
            itemView.setClickable(false);
        }
    }

}
