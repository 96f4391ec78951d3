// Stand-in for the AMap 3D map SDK's com.amap.api.maps.LocationSource (not loadable on the JVM):
// a source of own-location fixes for the map.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
