/*
 * Shows one detail card at the top of a multi-view-type RecyclerView list, filled from whichever
 * of six detail models has been set. A caller passes a model to a setter, which stores it, adjusts
 * itemCount and asks the adapter to rebind. bindViewHolder then checks the models in a fixed order
 * (beneficio, pelicula, evento, local, coleccion, comercio) and fills the title, subtitle,
 * highlighted info, description and category icon. For local and comercio it also fills a row of
 * social network icons. removeData clears every model, and every bound card is made to span three
 * lanes of the staggered grid.
 */
package py.com.personal.webvas.clubpersonal.app.ui.component.binder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.widget.StaggeredGridLayoutManager;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.BeneficioDetail;
import py.com.personal.webvas.clubpersonal.app.model.ColeccionDetail;
import py.com.personal.webvas.clubpersonal.app.model.ComercioDetail;
import py.com.personal.webvas.clubpersonal.app.model.EventoDetail;
import py.com.personal.webvas.clubpersonal.app.model.Imagen;
import py.com.personal.webvas.clubpersonal.app.model.LocalDetail;
import py.com.personal.webvas.clubpersonal.app.model.PeliculaDetail;
import py.com.personal.webvas.clubpersonal.app.model.RedSocial;
import py.com.personal.webvas.clubpersonal.app.ui.BaseActivity;
import py.com.personal.webvas.clubpersonal.app.ui.component.adapter.deprecated.RedesAdapter;
import py.com.personal.webvas.clubpersonal.app.utils.ClubIcons;
import py.com.personal.webvas.clubpersonal.app.utils.ClubUtils;

/**
 * Holds at most one model of each kind, and the card depends only on which of them are non-null,
 * not on the position passed to bindViewHolder, so every row this binder reports binds the same
 * content.
 */
public class DetalleCardBinder extends DataBinder<DetalleCardBinder.DetalleCardViewHolder> {
    private final static String TAG = DetalleCardBinder.class.getSimpleName();
    private final int mLayoutId;
    private final Context mContext;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;
    /**
     * Row count reported to the adapter; the setters raise or reset it and removeData lowers it by
     * one.
     */
    private int itemCount = 0;
    private BeneficioDetail beneficioDetail;
    private PeliculaDetail peliculaDetail;
    private EventoDetail eventoDetail;
    private LocalDetail localDetail;
    private ColeccionDetail coleccionDetail;
    private ComercioDetail comercioDetail;

    public DetalleCardBinder(DataBindAdapter dataBindAdapter, Context context, int layoutId) {
        super(dataBindAdapter);
        mContext = context;
        mLayoutId = layoutId;
        // The loader comes from a BaseActivity host and is null for any other context; in
        // bindViewHolder only the branches that fetch an icon by URL read it.
        if (context instanceof BaseActivity) {
            imageLoader = ((BaseActivity) context).getImageLoader();
        } else {
            imageLoader = null;
        }

        // Load settings for URL icons: the preholder drawable stands in while loading, for an
        // empty URI and on failure. Results are cached in memory and on disk, sampled with
        // ImageScaleType.EXACTLY and decoded as RGB_565 (two bytes a pixel, no alpha). They fade
        // in over 300 ms when they come from the network or disk, but not from the memory cache.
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
     * setColeccionDetail and setComercioDetail show the one card however often they are called.
     * Each other setter adds one to itemCount without checking what was set before, so two such
     * calls give two rows, and both bind the same first non-null detail.
     */
    public void setBeneficioDetail(BeneficioDetail beneficioDetail) {
        this.beneficioDetail = beneficioDetail;
        itemCount++;
        notifyBinderDataSetChanged();
    }

    public void setPeliculaDetail(PeliculaDetail peliculaDetail) {
        this.peliculaDetail = peliculaDetail;
        itemCount++;
        notifyBinderDataSetChanged();
    }

    public void setEventoDetail(EventoDetail eventoDetail) {
        this.eventoDetail = eventoDetail;
        itemCount++;
        notifyBinderDataSetChanged();
    }

    public void setLocalDetail(LocalDetail localDetail) {
        this.localDetail = localDetail;
        itemCount++;
        notifyBinderDataSetChanged();
    }

    public void setColeccionDetail(ColeccionDetail coleccionDetail) {
        this.coleccionDetail = coleccionDetail;
        // Setting the count to 1 also overrides counts left by earlier setters: after
        // setBeneficioDetail twice (itemCount 2), this call makes it 1, and beneficioDetail, still
        // set, is the one bindViewHolder shows because it is checked first.
        itemCount = 1;
        notifyBinderDataSetChanged();
    }

    public void setComercioDetail(ComercioDetail comercioDetail) {
        this.comercioDetail = comercioDetail;
        itemCount = 1;
        notifyBinderDataSetChanged();
    }

    /**
     * After this a bind sets no text or icon, only the span, because every branch below needs a
     * non-null model.
     */
    public void removeData() {
        this.beneficioDetail = null;
        this.peliculaDetail = null;
        this.eventoDetail = null;
        this.localDetail = null;
        this.coleccionDetail = null;
        this.comercioDetail = null;
        // The count drops by one whatever it was: after a single setter it returns to 0 and the
        // card goes away, while after two incrementing setters one row stays and binds no content.
        itemCount--;
        notifyBinderDataSetChanged();
    }

    @Override
    public DetalleCardViewHolder newViewHolder(ViewGroup parent) {
        // Inflates the layout id given at construction, using parent for layout params but not
        // attaching, since the RecyclerView adds the view itself.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(mLayoutId, parent, false);
        return new DetalleCardViewHolder(view);
    }

    @Override
    public void bindViewHolder(DetalleCardViewHolder viewHolder, int position) {
        // Only the first non-null model in this chain is shown, so a card never mixes fields of
        // two models.
        final View itemView = viewHolder.itemView;
        if (beneficioDetail != null) {
            viewHolder.titulo.setText(beneficioDetail.getNombreComercio());
            viewHolder.subtitulo.setText(beneficioDetail.getRubroComercio());
            viewHolder.infoDestacada.setText(beneficioDetail.getTipoBeneficio());
            viewHolder.descripcion.setText(beneficioDetail.getDescripcionBeneficio());

            // A named icon wins over a URL: the name is resolved through ClubIcons to a bundled
            // drawable. Otherwise the URL goes through ClubUtils.getParsedUrl, with the context
            // cast to Activity, and is loaded asynchronously with options. With neither, the icon
            // view keeps whatever it already showed. The later branches follow the same rule.
            Imagen imagen = beneficioDetail.getIconoRubroComercio();
            if(imagen != null) {
                if(imagen.getNombre() != null && !imagen.getNombre().isEmpty()) {
                    viewHolder.icono.setImageDrawable(mContext.getResources().getDrawable(ClubIcons.valueOf(imagen.getNombre()).getIconResource()));
                } else if(imagen.getUrl() != null && !imagen.getUrl().isEmpty()) {
                    imageLoader.displayImage(ClubUtils.getParsedUrl(imagen.getUrl(), (Activity) mContext), viewHolder.icono, options);
                }
            }
        } else if (peliculaDetail != null) {
            viewHolder.titulo.setText(peliculaDetail.getNombre());
            // Movies get a fixed subtitle label instead of a category read from the model.
            viewHolder.subtitulo.setText("Entretenimiento");
            viewHolder.infoDestacada.setText(peliculaDetail.getTipoBeneficio());
            viewHolder.descripcion.setText(peliculaDetail.getDescripcion());

            Imagen imagen = peliculaDetail.getIconoRubro();

            if(imagen !=null) {
                if(imagen.getNombre() != null && !imagen.getNombre().isEmpty()) {
                    viewHolder.icono.setImageDrawable(mContext.getResources().getDrawable(ClubIcons.valueOf(imagen.getNombre()).getIconResource()));
                } else if(imagen.getUrl() != null && !imagen.getUrl().isEmpty()) {
                    imageLoader.displayImage(ClubUtils.getParsedUrl(imagen.getUrl(), (Activity) mContext), viewHolder.icono, options);
                }
            }
        } else if (eventoDetail != null) {
            viewHolder.titulo.setText(eventoDetail.getNombre());
            viewHolder.subtitulo.setText(eventoDetail.getTipoEvento());
            viewHolder.infoDestacada.setText(eventoDetail.getTipoBeneficio());
            viewHolder.descripcion.setText(eventoDetail.getDescripcion());
            Imagen imagen = eventoDetail.getIconoRubro();
            if(imagen != null) {
                if (imagen.getNombre() != null && !imagen.getNombre().isEmpty()) {
                    viewHolder.icono.setImageDrawable(mContext.getResources().getDrawable(ClubIcons.valueOf(imagen.getNombre()).getIconResource()));
                } else if (imagen.getUrl() != null && !imagen.getUrl().isEmpty()) {
                    imageLoader.displayImage(ClubUtils.getParsedUrl(imagen.getUrl(), (Activity) mContext), viewHolder.icono, options);
                }
            }
        } else if (localDetail != null) {
            viewHolder.titulo.setText(localDetail.getNombreComercio());
            viewHolder.subtitulo.setText(localDetail.getRubroComercio());
            // Local cards hide the highlighted line and lay the container out horizontally, so the
            // description and the network icons sit in one row. The description holds a fixed
            // contact label.
            viewHolder.infoDestacada.setVisibility(View.GONE);
            viewHolder.container.setOrientation(LinearLayout.HORIZONTAL);
            viewHolder.descripcion.setText("Contacto: ");

            Imagen imagen = localDetail.getIconoRubro();
            if(imagen != null) {
                if (imagen.getNombre() != null && !imagen.getNombre().isEmpty()) {
                    viewHolder.icono.setImageDrawable(mContext.getResources().getDrawable(ClubIcons.valueOf(imagen.getNombre()).getIconResource()));
                } else if (imagen.getUrl() != null && !imagen.getUrl().isEmpty()) {
                    imageLoader.displayImage(ClubUtils.getParsedUrl(imagen.getUrl(), (Activity) mContext), viewHolder.icono, options);
                }
            }

            List<RedSocial> items = new ArrayList<>();

            //We check if social networks were already inflated
            if(viewHolder.container.getChildCount() < 2) {
                // Each RedSocial becomes one view from RedesAdapter, built with no convertView or
                // parent and appended as an ImageView. For example, with three networks and a
                // container holding one child, three icons are added; a later rebind sees four
                // children and adds none.
                items.addAll(localDetail.getRedesSocialesComercio());
                RedesAdapter adapter = new RedesAdapter(mContext, items, localDetail.getNombreLocal());
                for (int i = 0; i < adapter.getCount(); i++) {
                    View v = adapter.getView(i, null, null);
                    ImageView imagenRedSocial = (ImageView) v;
                    viewHolder.container.addView(imagenRedSocial);
                }
            }
        } else if (coleccionDetail != null) {
            // Collections show only a title and description; subtitle, icon and highlighted info
            // are hidden.
            viewHolder.titulo.setText(coleccionDetail.getNombreColeccion());
            viewHolder.descripcion.setText(coleccionDetail.getDescripcionColeccion());
            viewHolder.subtitulo.setVisibility(View.GONE);
            viewHolder.icono.setVisibility(View.GONE);
            viewHolder.infoDestacada.setVisibility(View.GONE);
        } else if (comercioDetail != null) {
            viewHolder.titulo.setText(comercioDetail.getNombreComercio());
            // The subtitle reads the icon name, and is left empty when the icon or its name is
            // missing.
            Imagen iconoRubro = comercioDetail.getIconoRubro();
            viewHolder.subtitulo.setText(iconoRubro != null && iconoRubro.getNombre() != null ? iconoRubro.getNombre().toLowerCase() : "");
            viewHolder.infoDestacada.setVisibility(View.GONE);
            viewHolder.container.setOrientation(LinearLayout.HORIZONTAL);
            viewHolder.descripcion.setText("Contacto: ");

            Imagen imagen = comercioDetail.getIconoRubro();
            if(imagen != null) {
                if (imagen.getNombre() != null && !imagen.getNombre().isEmpty()) {
                    viewHolder.icono.setImageDrawable(mContext.getResources().getDrawable(ClubIcons.valueOf(imagen.getNombre()).getIconResource()));
                } else if (imagen.getUrl() != null && !imagen.getUrl().isEmpty()) {
                    imageLoader.displayImage(ClubUtils.getParsedUrl(imagen.getUrl(), (Activity) mContext), viewHolder.icono, options);
                }
            }

            List<RedSocial> items = new ArrayList<>();
            // The website goes first as a RedSocial typed SITIOWEB, so the adapter's count is one
            // more than the network list; for example, two networks give three icons.
            RedSocial sitioWeb = new RedSocial("SITIOWEB", comercioDetail.getSitioWeb());
            items.add(sitioWeb);
            items.addAll(comercioDetail.getRedesSociales());
            RedesAdapter adapter = new RedesAdapter(mContext, items, comercioDetail.getNombreComercio());
            // Appends one ImageView per entry to container, after the description; a rebind skips
            // the icons already there.
            for (int i = viewHolder.container.getChildCount() - 1; i < adapter.getCount(); i++) {
                View v = adapter.getView(i, null, null);
                ImageView imagenRedSocial = (ImageView) v;
                viewHolder.container.addView(imagenRedSocial);
            }
        }

        // The cast needs the RecyclerView to use twowayview's StaggeredGridLayoutManager; span 3
        // makes this card cover three lanes.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        layoutParams.span = 3;
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Looks up the card's views once per inflation. container is the LinearLayout that holds the
     * description and receives the social network icons.
     */
    public static class DetalleCardViewHolder extends RecyclerView.ViewHolder {
        public final TextView titulo;
        public final TextView subtitulo;
        public final TextView infoDestacada;
        public final TextView descripcion;
        public final ImageView icono;
        public final LinearLayout container;

        public DetalleCardViewHolder(View itemView) {
            super(itemView);
            titulo = (TextView) itemView.findViewById(R.id.dealLocalName);
            subtitulo = (TextView) itemView.findViewById(R.id.dealLocalNameCategory);
            infoDestacada = (TextView) itemView.findViewById(R.id.dealType);
            descripcion = (TextView) itemView.findViewById(R.id.dealDescription);
            icono = (ImageView) itemView.findViewById(R.id.iconoRubro);
            container = (LinearLayout) itemView.findViewById(R.id.descripcion_content);
        }
    }
}
