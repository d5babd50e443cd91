// Stand-in for Google Maps' GoogleMap (a map renderer not rebuilt here): it draws nothing and keeps
// the markers added and the camera asked for. There is no device here, so it has no location fix.
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private CameraPosition cameraPosition;

	public void setMyLocationEnabled(boolean enabled) {
	}

	public Location getMyLocation() {
		return null;
	}

	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public void addMarker(MarkerOptions marker) {
		markers.add(marker);
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}
}
