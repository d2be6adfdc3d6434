/*
 * Stand-in for the TwoWayView library's widget.TwoWayView: a support RecyclerView usable from XML
 * layouts that, unless the layout names another layout manager, lays its items out with this
 * package's StaggeredGridLayoutManager (vertical, COLUMNS columns).
 */
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class TwoWayView extends RecyclerView {

    /** Columns of the default grid: the widest span the app's rows ask for (headers, cards). */
    public static final int COLUMNS = 3;

    public TwoWayView(Context context) {
        this(context, null);
    }

    public TwoWayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoWayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getLayoutManager() == null) {
            setLayoutManager(new StaggeredGridLayoutManager(context, COLUMNS));
        }
    }

    /** Adapter position of the first child on screen, or NO_POSITION when there is none. */
    public int getFirstVisiblePosition() {
        return getChildCount() == 0 ? NO_POSITION : getChildAdapterPosition(getChildAt(0));
    }
}
