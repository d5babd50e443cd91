// Stand-in for the old Google Maps API's map view (a map renderer not rebuilt here): the type only.
package com.google.android.maps;

public class MapView {
}
