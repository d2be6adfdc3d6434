/* Stand-in for the Google Play services maps OnMapReadyCallback: receives the map once it can be used. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
