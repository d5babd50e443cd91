// Stand-in for the old Google Maps API's overlay (a map renderer not rebuilt here): the type only.
package com.google.android.maps;

public abstract class Overlay {
}
