/*
 * Stand-in for the Google Play services maps SupportMapFragment: a support-library Fragment whose
 * view is the map's plain surface; getMapAsync hands the GoogleMap to the callback on the main
 * thread once the view exists. The map (camera, markers, listeners) lasts as long as the fragment.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private GoogleMapOptions options;
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        fragment.options = options;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(options != null ? options.getCamera() : null);
        }
        View surface = map.newSurface(inflater.getContext());
        handOverLater();
        return surface;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        if (map != null) {
            handOverLater();
        }
    }

    private void handOverLater() {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                List<OnMapReadyCallback> ready = new ArrayList<>(waiting);
                waiting.clear();
                for (OnMapReadyCallback callback : ready) {
                    callback.onMapReady(map);
                }
            }
        });
    }
}
