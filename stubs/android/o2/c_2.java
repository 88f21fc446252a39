// Stand-in for Google Maps, which the code names by one class for both the map (GoogleMap) and a
// bitmap descriptor: the map keeps the markers added to it, in order; no map is drawn.
package o2;

import java.util.ArrayList;
import java.util.List;

public final class c_2 {
    public final S0.a_2 wrapper;
    public final List<d1.f_2> markers = new ArrayList<>();

    public c_2(S0.a_2 wrapper) {
        this.wrapper = wrapper;
    }

    /** Adds a marker; the options returned stand for it. */
    public d1.f_2 p(d1.f_2 options) {
        markers.add(options);
        return options;
    }
}
