/*
 * Stand-in for the Google Play services maps model's Marker: a pin on the map. It is drawn by an
 * ImageView that the map lays out over its position (the view's tag is the Marker), so tapping
 * that view is tapping the marker; remove() takes the view off the map.
 */
package com.google.android.gms.maps.model;

import android.view.ViewGroup;
import android.widget.ImageView;

public final class Marker {
    private final LatLng position;
    private final ImageView view;

    /** Made by GoogleMap.addMarker, which gives the view and puts it on the map. */
    public Marker(MarkerOptions options, ImageView view) {
        this.position = options.getPosition();
        this.view = view;
        view.setTag(this);
        setIcon(options.getIcon());
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        view.setImageResource(icon != null ? icon.resourceId : android.R.drawable.ic_menu_mylocation);
    }

    public void remove() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
