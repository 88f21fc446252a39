// Stand-in for Google Maps' IBitmapDescriptorFactory.
package com.google.android.gms.maps.model.internal;

public interface IBitmapDescriptorFactory {
}
