/*
 * Stand-in for the part of Android's search service that Robolectric's SearchManager leaves out: as the
 * system does, getSearchableInfo reads the searchable configuration that the manifest names in the
 * activity's "android.app.searchable" meta-data, parsed by the framework's own SearchableInfo, so that a
 * SearchView given it offers the suggestions of the provider that the configuration names.
 * Registered in robolectric.properties.
 */
package stubs.host;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;

@Implements(SearchManager.class)
public class HostSearchManager extends ShadowSearchManager {

    @Implementation
    @Override
    protected SearchableInfo getSearchableInfo(ComponentName componentName) {
        try {
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(componentName, PackageManager.GET_META_DATA);
            return SearchableInfo.getActivityMetaData(RuntimeEnvironment.getApplication(), info, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
