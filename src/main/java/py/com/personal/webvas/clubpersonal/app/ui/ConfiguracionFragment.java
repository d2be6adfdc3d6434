/*
 * Builds the settings list from the preferences XML and wires three entries. One shares a store
 * link through the system chooser and logs an analytics event, one shows the installed version
 * name, and one removes the account. The account helper comes from the host activity in onAttach,
 * which runs before onCreate, so the logout listener depends on the fragment being attached to a
 * BaseAuthActivity.
 */
package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import py.com.personal.webvas.clubpersonal.app.CPApplication;
import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleAnalytics;
import py.com.personal.webvas.clubpersonal.app.tracking.CPGoogleEvent;
import py.com.personal.webvas.clubpersonal.app.utils.AccountUtils;

public class ConfiguracionFragment extends PreferenceFragment {

  private static final String TAG = ConfiguracionFragment.class.getSimpleName();

  private CheckBoxPreference checkBoxPreference;
  private BaseAuthActivity mActivity;

  private AccountUtils mAccountUtils;

  public ConfiguracionFragment(){

  }

  /**
   * The argument bundle is empty, and this fragment reads no arguments.
   */
  public static ConfiguracionFragment newInstance() {
    ConfiguracionFragment fragment = new ConfiguracionFragment();
    Bundle arguments = new Bundle();
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences);

    // Each key passed to findPreference must match one in R.xml.preferences, because a missing key
    // returns null and the listener setup on it would throw.
    Preference sharePreference = findPreference("share_app_key");
    sharePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the localized message followed by the store address for this app's
        // own package name.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.msg_share_intent) + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.title_share)));
        trackShareEvent();
        // Returning true marks the click as handled.
        return true;
      }
    });

    Preference versionPreference = findPreference("version_name");
    // This stays null if the package lookup fails, and the summary then keeps whatever the XML
    // defines.
    PackageInfo pInfo = null;
    try {
      pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    if(pInfo != null){
      versionPreference.setSummary(pInfo.versionName);
    }

    Preference logoutPreference = findPreference("logout");

    // When not logged in, the entry is made unselectable, which stops clicks from reaching the
    // listener attached below.
    if(!CPApplication.isLogged){
      logoutPreference.setSelectable(false);
    }

    logoutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
        mAccountUtils.removeAccount();
        return true;
      }
    });


  }

  private void trackShareEvent() {
    CPGoogleAnalytics.trackEvent(getActivity().getApplication(), CPGoogleEvent.Type.HIT_SHARE, "Compartir");
  }

  /**
   * This does the same capture as onAttach(Activity), since depending on platform level either or
   * both callbacks run. Assigning twice gives the same values, and a host that is not a
   * BaseAuthActivity leaves both fields null.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    try {
      if (context instanceof BaseAuthActivity) {
        mActivity = (BaseAuthActivity)context;
        mAccountUtils = ((BaseAuthActivity)context).getmAccountUtils();
      }
    } catch (Exception e) {
    }

  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    try {
      if (activity instanceof BaseAuthActivity) {
        mActivity = (BaseAuthActivity)activity;
        mAccountUtils = ((BaseAuthActivity)activity).getmAccountUtils();
      }
    } catch (Exception e) {
    }

  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

}
