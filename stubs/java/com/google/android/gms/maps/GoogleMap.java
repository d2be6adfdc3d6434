/*
 * Stand-in for the Google Play services maps GoogleMap: a plain map surface (a FrameLayout in a
 * flat colour) that keeps the camera and the markers the app sets, lays each marker's view out at
 * its point (Web Mercator projection around the camera) and fires the app's listeners: a tap on a
 * marker's view is a marker click (when the listener returns false the camera centres on the
 * marker, as the default behaviour), a click or long click on the surface is a map click or long
 * click at the touched point (the centre when there was no touch, e.g. performClick()).
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private Surface surface;

    GoogleMap(CameraPosition camera) {
        this.camera = camera != null ? camera : new CameraPosition(new LatLng(0, 0), 2);
    }

    /** A new surface for the map (the fragment's view); markers already placed move onto it. */
    View newSurface(Context context) {
        Surface old = surface;
        surface = new Surface(context);
        while (old != null && old.getChildCount() > 0) {
            View markerView = old.getChildAt(0);
            old.removeViewAt(0);
            surface.addView(markerView);
        }
        return surface;
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView view = new ImageView(surface.getContext());
        final Marker marker = new Marker(options, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
                    moveTo(new CameraPosition(marker.getPosition(), camera.zoom));
                }
            }
        });
        surface.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    /** Takes every marker off the map. */
    public void clear() {
        if (surface != null) {
            surface.removeAllViews();
        }
    }

    /** Moves the camera at once (no animation). */
    public void animateCamera(CameraUpdate update) {
        moveTo(update.position);
    }

    private void moveTo(CameraPosition position) {
        camera = position;
        if (surface != null) {
            surface.requestLayout();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Accepted only: this map draws no location dot. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    /** Kept only: this map opens no info windows. */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    // Web Mercator: world coordinates from 0 to 1 in both directions.
    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private final class Surface extends FrameLayout {
        private float touchX = Float.NaN;
        private float touchY = Float.NaN;

        Surface(Context context) {
            super(context);
            setBackgroundColor(0xFFE5E3DF);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LatLng point = touchedPoint();
                    if (onMapClickListener != null) {
                        onMapClickListener.onMapClick(point);
                    }
                }
            });
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    LatLng point = touchedPoint();
                    if (onMapLongClickListener != null) {
                        onMapLongClickListener.onMapLongClick(point);
                    }
                    return true;
                }
            });
        }

        /** Pixels per world unit at the camera's zoom (256 dp tiles). */
        private double scale() {
            return 256 * getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
        }

        private LatLng touchedPoint() {
            float x = Float.isNaN(touchX) ? getWidth() / 2f : touchX;
            float y = Float.isNaN(touchY) ? getHeight() / 2f : touchY;
            touchX = touchY = Float.NaN;
            double wx = worldX(camera.target.longitude) + (x - getWidth() / 2f) / scale();
            double wy = worldY(camera.target.latitude) + (y - getHeight() / 2f) / scale();
            return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy)))), wx * 360 - 180);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touchX = event.getX();
                touchY = event.getY();
            }
            return super.onTouchEvent(event);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            double scale = scale();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                LatLng at = ((Marker) child.getTag()).getPosition();
                int x = (int) Math.round(getWidth() / 2.0
                        + (worldX(at.longitude) - worldX(camera.target.longitude)) * scale);
                int y = (int) Math.round(getHeight() / 2.0
                        + (worldY(at.latitude) - worldY(camera.target.latitude)) * scale);
                int w = child.getMeasuredWidth();
                // The pin's tip (bottom centre) stands on the point.
                child.layout(x - w / 2, y - child.getMeasuredHeight(), x - w / 2 + w, y);
            }
        }
    }
}
