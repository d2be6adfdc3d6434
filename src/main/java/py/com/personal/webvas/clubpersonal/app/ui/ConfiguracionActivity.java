/*
 * Hosts the settings screen: it sets the layout, installs the toolbar with an up arrow, hands the
 * coordinator layout to the base class, and places a new ConfiguracionFragment into the
 * preferences container.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.widget.RelativeLayout;

import py.com.personal.webvas.clubpersonal.app.R;

public class ConfiguracionActivity extends BaseAuthActivity{

  private static final String TAG = ConfiguracionActivity.class.getSimpleName();
  private ConfiguracionFragment fragment;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_configuracion);

    fragment = ConfiguracionFragment.newInstance();

    Toolbar toolbar = (Toolbar) findViewById(R.id.club_toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
    setCoordinatorView(coordinatorLayout);

    RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.preferencesLayout);
    // This runs on every creation, including recreation, and replace swaps out any fragment
    // already restored into the container instead of stacking a second one.
    getFragmentManager().beginTransaction()
        .replace(R.id.preferencesLayout, fragment)
        .commit();

  }

}
