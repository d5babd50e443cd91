/*
 * Checks the emergency-number list and the branch map against the server that StubServer starts.
 * The map checks read the GoogleMap that MapFragment keeps, which records the camera and the
 * markers instead of drawing them.
 */
package android.application.acs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pixilla.application.acs.R;

/** Emergency numbers and the branch map. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	@Test
	public void emergencyListFiltersByPlaceNameAndATapCalls() throws Exception {
		EmergencyCall screen = Robolectric.buildActivity(EmergencyCall.class).setup().get();
		StubServer.waitFor(() -> screen.listV.getAdapter() != null);
		// Five numbers load. The place-name filter then applies with no wait, and text that
		// matches no place gives zero rows.
		assertEquals(5, screen.listV.getAdapter().getCount());

		screen.search.setText("ตำรวจ");
		assertEquals(1, screen.listV.getAdapter().getCount());
		screen.listV.performItemClick(null, 0, 0);
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call intent carries the tapped row's number.
		assertEquals("tel:1193", call.getDataString());

		screen.search.setText("contoso");
		assertEquals(0, screen.listV.getAdapter().getCount());
		screen.search.setText("");
		assertEquals(5, screen.listV.getAdapter().getCount());
	}

	@Test
	public void branchMapPutsOneMarkerPerBranchAtItsLink() throws Exception {
		ShowMap screen = Robolectric.buildActivity(ShowMap.class).setup().get();
		// getMap creates its map once and returns that same object afterwards, so the camera and
		// markers the screen set can be read here.
		GoogleMap map = ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMap();
		// The camera is expected at its fixed starting point and zoom 9, since this map never has
		// a location fix.
		assertEquals(13.727896, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(100.524123, map.getCameraPosition().target.longitude, 1e-9);
		assertEquals(9, map.getCameraPosition().zoom, 0);

		// Four branches give four markers. Marker 1 is checked with a tolerance of 1e-5, looser
		// than the 1e-9 used for the camera.
		StubServer.waitFor(() -> map.getMarkers().size() == 4);
		LatLng chiangMai = map.getMarkers().get(1).getPosition();
		assertEquals(18.796143, chiangMai.latitude, 1e-5);
		assertEquals(98.979263, chiangMai.longitude, 1e-5);
	}
}
