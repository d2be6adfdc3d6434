/*
 * Binds home-screen menu buttons, one grid cell each, from a list of HomeButton descriptors. Each
 * descriptor supplies the title, a background drawable resource, a left icon resource and a click
 * listener, and bindViewHolder applies all four. addItems appends, removeItems clears, and both
 * notify the adapter. The image loader and display options are built as in the benefit binders,
 * but binding here draws only local resources.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.binder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.widget.StaggeredGridLayoutManager;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.HomeButton;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;

public class BotonesHomeBinder extends DataBinder<BotonesHomeBinder.BotonesHomeViewHolder> {

    private static final String TAG = BotonesHomeBinder.class.getSimpleName();
    private final Context mContext;
    private final List<HomeButton> mItems;
    private final int mLayoutId;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;


    public BotonesHomeBinder(DataBindAdapter dataBindAdapter, Context context, int layoutId) {
        super(dataBindAdapter);
        mContext = context;
        mItems = new ArrayList<>();
        mLayoutId = layoutId;
        // Null unless the context is a BaseActivity; binding in this class never calls it.
        if(mContext instanceof BaseActivity){
            imageLoader = ((BaseActivity) mContext).getImageLoader();
        } else {
            imageLoader = null;
        }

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

    /**
     * Appends rather than replaces, so calling it twice with the same list shows each button
     * twice.
     */
    public void addItems(List<HomeButton> items){

        for(HomeButton item : items){
            this.mItems.add(item);
        }
        notifyBinderDataSetChanged();
    }

    public void removeItems(){
        this.mItems.clear();
        notifyBinderDataSetChanged();
    }

    @Override
    public BotonesHomeViewHolder newViewHolder(ViewGroup viewGroup) {
        View v = LayoutInflater.from(mContext).inflate(mLayoutId, viewGroup, false);
        return new BotonesHomeViewHolder(v);
    }

    @Override
    public void bindViewHolder(BotonesHomeViewHolder botonesHomeViewHolder, int i) {
        View v = botonesHomeViewHolder.itemView;
        // Every attribute, including the click listener, is set on each bind, so a recycled holder
        // keeps nothing from the button it showed before.
        botonesHomeViewHolder.homeButton.setText(mItems.get(i).getButtonTitle());


        // Levels up to 16 use the older setBackgroundDrawable; later levels use setBackground,
        // both with the descriptor's drawable resource.
        if(Build.VERSION.SDK_INT <= 16) {
            botonesHomeViewHolder.homeButton.setBackgroundDrawable(mContext.getResources().getDrawable(mItems.get(i).getBackgroundDrawable()));
        } else {

            botonesHomeViewHolder.homeButton.setBackground(mContext.getResources().getDrawable(mItems.get(i).getBackgroundDrawable()));
        }
        // The arguments are resource ids for left, top, right and bottom, where 0 means none, so
        // only a left icon is drawn, at its own size.
        botonesHomeViewHolder.homeButton.setCompoundDrawablesWithIntrinsicBounds(mItems.get(i).getButtonDrawable(), 0, 0 ,0);

        botonesHomeViewHolder.homeButton.setOnClickListener(mItems.get(i).getClickListener());

        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
        // Span 1 keeps each button in a single column so buttons sit side by side, while benefit
        // cards take two columns.
        layoutParams.span = 1;
        v.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Maps each library failure type to a short text for the error log.
     */
    final SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            String message = null;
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

    /**
     * Returns the live list, not a copy; changes made through it skip notifyBinderDataSetChanged.
     */
    public List<HomeButton> getmItems() {
        return mItems;
    }

    public static class BotonesHomeViewHolder extends RecyclerView.ViewHolder {
        public final Button homeButton;

        public BotonesHomeViewHolder(View v) {
            super(v);
            homeButton = (Button) v.findViewById(R.id.home_button);
            // The root view gives up clicks and focus, so touches and focus reach only the inner
            // button, whose listener is set from the item in bindViewHolder.
            v.setOnClickListener(null);
            v.setFocusable(false);
            v.setFocusableInTouchMode(false);
            v.setClickable(false);
        }
    }
}
