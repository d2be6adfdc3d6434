/* Stand-in for the Google Play services maps model's BitmapDescriptor: the image a marker shows (a drawable resource). */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
