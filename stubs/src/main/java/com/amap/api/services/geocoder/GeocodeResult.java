// Stand-in for AMap search SDK's com.amap.api.services.geocoder.GeocodeResult (see GeocodeSearch):
// the answer to an address search, which the app never starts; its listeners take the type.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
