// Stand-in for the old Google Maps API's point (a map renderer not rebuilt here).
package com.google.android.maps;

public class GeoPoint {
	public GeoPoint(int latitudeE6, int longitudeE6) {
	}
}
