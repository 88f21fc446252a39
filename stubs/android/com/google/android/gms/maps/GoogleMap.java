// Stand-in for Google Maps' GoogleMap: the map keeps the markers added to it, in order; no map is
// drawn.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public final List<MarkerOptions> markers = new ArrayList<>();

    /** Adds a marker; the options returned stand for it. */
    public MarkerOptions addMarker(MarkerOptions options) {
        markers.add(options);
        return options;
    }
}
