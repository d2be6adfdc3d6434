/*
 * Shows the detail screen for one place. It reads the place and content identifiers from the
 * launching Intent, sets up a collapsing toolbar, and on first creation adds a LocalDetailFragment
 * built from those same values. The fragment loads the data and calls back through
 * setBackdropImage with the place's coordinates. The activity turns those into a static map image
 * for the backdrop. Tapping the backdrop hands the coordinates to an installed maps app through a
 * geo: URI, and the extra keys read here match the fragment's argument keys.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.model.PeliculaDetail;

import java.util.Locale;

public class LocalDetailActivity extends BaseActivity implements LocalDetailFragment.OnFragmentInteractionListener {

    private static final String TAG = LocalDetailActivity.class.getSimpleName();

    private ImageView backdrop;
    private String mTitle;

    private boolean isPelicula;
    private boolean isEvento;
    private boolean isPDV;
    private int idEvento;
    private int idPelicula;
    private int idBeneficio;
    private int idLocal;

    private PeliculaDetail peliculaDetail;

    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Obtenemos los parametros del local
        if(getIntent().getExtras() != null){
            mTitle = getIntent().getStringExtra("activity_title");
            isPelicula = getIntent().getBooleanExtra("is_pelicula", false);
            isEvento = getIntent().getBooleanExtra("is_evento", false);
            isPDV = getIntent().getBooleanExtra("is_evento_pdv", false);
            idEvento = getIntent().getIntExtra("evento_id", 0);
            idPelicula = getIntent().getIntExtra("pelicula_id", 0);
            idBeneficio = getIntent().getIntExtra("beneficio_id", 0);
            idLocal = getIntent().getIntExtra("local_id", 0);

            peliculaDetail = getIntent().getParcelableExtra("detalle_pelicula");
        }
        setContentView(R.layout.activity_local_detail);
        // Built before the fragment is added, so it exists when the fragment's request returns and
        // setBackdropImage uses it. Every load state falls back to the same placeholder, and
        // RGB_565 uses 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.preholder) // resource
                                                            // or
                                                            // drawable
                .showImageOnLoading(R.drawable.preholder)
                .showImageOnFail(R.drawable.preholder).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300, true, true, false))
                .build();

        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.club_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (mTitle != null){
            collapsingToolbar.setTitle(mTitle);
            // The expanded title is transparent, so the title appears only once the toolbar
            // collapses, in white.
            collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
            collapsingToolbar.setExpandedTitleColor(Color.TRANSPARENT);
        }



        setCoordinatorView((CoordinatorLayout) findViewById(R.id.main_content));
        setLoadingView((FrameLayout) findViewById(R.id.loading_layout));
        backdrop = (ImageView) findViewById(R.id.backdrop);


        // The fragment is added only on first creation; after a configuration change the fragment
        // manager restores the existing one, and adding again would stack a second copy in the
        // container.
        if (savedInstanceState == null){
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, LocalDetailFragment.newInstance(
                            idBeneficio, idPelicula, idEvento, idLocal,
                            isPelicula, isEvento, isPDV, peliculaDetail))
                    .commit();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.local_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setBackdropImage(final Double latitud, final Double longitud) {
        // Locale.US fixes the decimal point in %f. For example, latitud -25.3 and longitud -57.6
        // give center=-25.300000,-57.600000 and the same pair for the marker, while a
        // comma-decimal locale would print -25,300000 and break the coordinate pair.
        String url = String.format(Locale.US, "http://maps.googleapis.com/maps/api/staticmap?key=%s&center=%f,%f&zoom=16&size=480x240&markers=color:blue|%f,%f&sensor=false",
                getApplicationContext().getString(R.string.google_maps_key),
                latitud, longitud, latitud, longitud);

        imageLoader.displayImage(url, backdrop, options);
        // The listener is replaced on each call and captures the coordinates passed to that call.
        backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //Definimos un geoid para que las apps puedan detectar que
                    //lo vamos a usar para un mapa.
                    String geodid = "geo:" + String.valueOf(latitud) + "," + String.valueOf(longitud);
                    //Consulta para saber que buscamos en los mapas
                    String qry = "?q=" + Uri.encode(String.valueOf(latitud) + "," + String.valueOf(longitud) +
                            "(" + mTitle + ")");
                    //Parametro por el cual queremos controlar el zoom
                    String zm = "&z=14";
                    //Parseamos todo como un uri
                    Uri u = Uri.parse(geodid + qry + zm);
                    //Creamos un intent par abrir contenido
                    Intent i = new Intent(Intent.ACTION_VIEW, u);

                    //Lanzamos el intent
                    startActivity(i);
                }catch (ActivityNotFoundException exc){
                    // Thrown when no installed app handles the geo: URI; the user gets a long
                    // toast instead of a crash.
                    Log.e("LocalAdapter", "No se encontró activity para visualizar mapas: " + exc.getLocalizedMessage());
                    Toast.makeText(LocalDetailActivity.this, "Por favor, instalá una aplicación para visualizar mapas como por ej. Google Maps", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
