// Stand-in for Google Maps' marker image (a map renderer not rebuilt here): the hue of a default marker.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
	public final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
