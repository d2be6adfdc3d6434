/*
 * Binds a carousel row of featured benefits: every item goes into one ViewPager with a circle
 * indicator, and page views are reported as analytics events. addItems appends items and counts
 * one row per call, and removeItems clears both. getItemCount returns that row count, so the
 * adapter binds one card per addItems call, while each card shows the whole list.
 * raiseTrackingEventBeneficios is called from the page listener and maps a page position to both
 * an event type and the item at that index.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.binder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.widget.StaggeredGridLayoutManager;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.Beneficio;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.pager.ExplorarPagerAdapter;

public class BeneficiosDestacadosBinder extends DataBinder<BeneficiosDestacadosBinder.BeneficioDestacadoViewHolder> {

    private static final String TAG = BeneficiosDestacadosBinder.class.getSimpleName();
    private final Context mContext;
    private final List<Beneficio> mItems;
    private final int mLayoutId;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;
    /**
     * This is a row count, not an item count. Each addItems call adds one row and removeItems
     * removes them all, regardless of how many items the list holds.
     */
    private int itemCount = 0;

    public BeneficiosDestacadosBinder(DataBindAdapter dataBindAdapter, Context context, int layoutId) {
        super(dataBindAdapter);
        mContext = context;
        mItems = new ArrayList<>();
        mLayoutId = layoutId;
        if(mContext instanceof BaseActivity){
            imageLoader = ((BaseActivity) mContext).getImageLoader();
        } else {
            imageLoader = null;
        }

        // These options and the loader are not used for binding in this class; they are handed to
        // ExplorarPagerAdapter in bindViewHolder.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.preholder)
                .showImageOnLoading(R.drawable.preholder)
                .showImageOnFail(R.drawable.preholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300, true, true, false))
                .build();
    }

    public void addItems(List<Beneficio> items){

        for(Beneficio beneficio : items){
            this.mItems.add(beneficio);
        }
        // One row is counted per call, not per item, so two calls give two rows that each show the
        // full combined list.
        itemCount++;
        notifyBinderDataSetChanged();

    }

    public void removeItems(){
        this.mItems.clear();
        itemCount = 0;
        notifyBinderDataSetChanged();
    }

    @Override
    public BeneficioDestacadoViewHolder newViewHolder(ViewGroup viewGroup) {

        View v = LayoutInflater.from(mContext).inflate(mLayoutId, viewGroup, false);
        return new BeneficioDestacadoViewHolder(v);
    }

    @Override
    public void bindViewHolder(BeneficioDestacadoViewHolder beneficiosDestacadosViewHolder, int i) {

        View v = beneficiosDestacadosViewHolder.itemView;

        // Position i is ignored: each bind builds a new pager adapter over the whole shared list
        // and replaces whatever adapter a recycled holder had.
        ExplorarPagerAdapter adapter = new ExplorarPagerAdapter(this.mContext, this.options, this.imageLoader, mItems);
        beneficiosDestacadosViewHolder.mViewPager.setAdapter(adapter);
        beneficiosDestacadosViewHolder.mIndicator.setViewPager(beneficiosDestacadosViewHolder.mViewPager);

        // Page changes are listened to through the indicator rather than the pager, after
        // setViewPager has linked the two.
        beneficiosDestacadosViewHolder.mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // ViewPager does not call onPageSelected for the page shown first, so page 0 is
                // reported from onPageScrolled instead.
                if(position > 0) {
                    raiseTrackingEventBeneficios(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Matches only when the pager rests exactly on page 0 with no offset, such as when
                // the first page is laid out or a swipe settles back on it.
                if(position == 0 && positionOffset == 0 && positionOffsetPixels == 0) {
                    raiseTrackingEventBeneficios(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
        layoutParams.span = 2;
        v.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        // Row count, not list size: addItems with an empty list still yields one row, whose pager
        // has no pages.
        return itemCount;
    }


    public List<Beneficio> getmItems() {
        return mItems;
    }


    public static class BeneficioDestacadoViewHolder extends RecyclerView.ViewHolder {

        /**
         * Private, but still readable by the enclosing binder, which sets the adapter and listener
         * on them.
         */
        private ViewPager mViewPager;
        private CirclePageIndicator mIndicator;

        public BeneficioDestacadoViewHolder(View v) {
            super(v);

            this.mViewPager = (ViewPager) v.findViewById(R.id.pager);
            this.mIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);

        }
    }

    private void raiseTrackingEventBeneficios(int pos) {

        // An empty list ends here, so a row added from an empty batch never raises an event.
        if(mItems == null || mItems.size() == 0) return;

        // Example: pos 2 turns VIEW_INI_BENEF_DEST_1 into VIEW_INI_BENEF_DEST_3 and reports
        // mItems.get(2). valueOf throws IllegalArgumentException when no constant exists for that
        // number, so the enum must have one constant per page.
        CPGoogleEvent.Type eventType = CPGoogleEvent.Type.valueOf(CPGoogleEvent.Type.VIEW_INI_BENEF_DEST_1.name().replaceAll("1", String.valueOf(pos + 1)));
        Beneficio beneficio = mItems.get(pos);

        // The cast means the context must be an Activity; the event carries the benefit and a
        // value of 1.
        CPGoogleAnalytics.trackEvent(((Activity)mContext).getApplication(),
                new CPGoogleEvent(eventType, beneficio, 1L));

    }

    final SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            String message = null;
            // Maps each library failure type to a short text for the error log.
            switch (failReason.getType()) {
                case IO_ERROR:
                    message = "Input/Output error";
                    break;
                case DECODING_ERROR:
                    message = "Image can't be decoded";
                    break;
                case NETWORK_DENIED:
                    message = "Downloads are denied";
                    break;
                case OUT_OF_MEMORY:
                    message = "Out Of Memory error";
                    break;
                case UNKNOWN:
                    message = "Unknown error";
                    break;
            }

            Log.e(TAG, message);


        }
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}
    };
}
