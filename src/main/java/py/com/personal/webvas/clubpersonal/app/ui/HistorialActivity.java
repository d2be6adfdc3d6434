/*
 * Hosts one history screen, chosen by an integer type from the launching Intent: points, redeemed
 * benefits or prizes. onCreate reads the title and type and adds the matching fragment to the
 * container only on a fresh start. It then records a view-history analytics event. The menu's
 * search action opens the search results screen.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;

/**
 * {@link HistorialActivity} despliega el historial del usuario (puntos, beneficios o premios)
 * según el tipo recibido.
 */
public class HistorialActivity extends BaseActivity {

    private static final String TAG = "HistorialActivity";
    /**
     * Values of the tipo_historial extra; they select which fragment onCreate adds.
     */
    public static final int TIPO_HISTORIAL_PUNTOS = 1;
    public static final int TIPO_HISTORIAL_BENEFICIOS = 2;
    public static final int TIPO_HISTORIAL_PREMIOS = 3;

    private String mTitle;
    private int tipoHistorial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locales);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.club_toolbar);
        setSupportActionBar(mToolbar);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        FrameLayout loadingLayout = (FrameLayout) findViewById(R.id.loading_layout);
        this.setLoadingView(loadingLayout);

        // Must run before the switch, which reads the tipoHistorial set here.
        retrieveExtras();

        // After recreation the fragment manager restores the existing fragment, so adding another
        // one here would stack a duplicate.
        if (savedInstanceState == null) {

            // A type outside 1 to 3 matches no case and leaves the container empty; this includes
            // 0, the value left when the Intent has no extras.
            switch (tipoHistorial)
            {
                case TIPO_HISTORIAL_PUNTOS: {

                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, HistorialPuntosFragment.newInstance())
                            .commit();

                    break;
                }

                case TIPO_HISTORIAL_BENEFICIOS: {

                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, HistorialBeneficiosFragment.newInstance())
                            .commit();

                    break;
                }

                case TIPO_HISTORIAL_PREMIOS: {

                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.container, HistorialPremiosFragment.newInstance())
                            .commit();

                    break;
                }
            }

        }

        // Runs on every onCreate, so a recreation such as a rotation records another event.
        trackVerHistorial();

    }

    private void retrieveExtras() {
        if (getIntent().getExtras() != null)
        {
            mTitle = getIntent().getStringExtra("activity_title");
            // Defaults to the points history when the extras lack a type; the title is applied
            // only when one is given.
            tipoHistorial = getIntent().getIntExtra("tipo_historial", HistorialActivity.TIPO_HISTORIAL_PUNTOS);

            if (mTitle != null) {
                getSupportActionBar().setTitle(mTitle);
            }
        }
    }

    private void trackVerHistorial() {

        CPGoogleAnalytics.trackEvent(this.getApplication(), CPGoogleEvent.Type.VER_HISTORIAL);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.beneficios_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {

            // The search action starts the search screen with no extras and consumes the event.
            Intent nextActivity = new Intent(this, SearchResultsActivity.class);

            this.startActivity(nextActivity);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
