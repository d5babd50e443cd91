/*
 * Launches whichever activity the manifest marks as launcher, waits until every ListView in it has
 * an adapter, then prints the screen's texts to standard output. collect gathers the lists first
 * so that the wait knows what to watch. print then walks the same view tree, printing each
 * TextView and, for each list, one line per row built by texts.
 */
package android.application.acs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (mvn -q test -Dtest=StartApp): Robolectric, the app's host here, launches the
 * manifest's launcher screen with the stand-in server running, and this prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Context app = RuntimeEnvironment.getApplication();
		// The screen comes from the package manager's launch intent, so it follows the manifest
		// rather than a class named here.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		List<ListView> lists = new ArrayList<ListView>();
		collect(screen.getWindow().getDecorView(), lists);
		// allMatch is true on an empty list, so a screen with no lists only waits for its loads to
		// settle.
		StubServer.waitFor(() -> lists.stream().allMatch(l -> l.getAdapter() != null));
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void collect(View view, List<ListView> lists) {
		// A ListView is recorded but not descended into, because its rows come from its adapter.
		if (view instanceof ListView) {
			lists.add((ListView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), lists);
			}
		}
	}

	private static void print(View view) {
		if (view instanceof ListView) {
			ListAdapter rows = ((ListView) view).getAdapter();
			// getResourceEntryName needs the list to have an id. Each row is built fresh by
			// getView with a null convertView.
			System.out.println("-- list " + view.getResources().getResourceEntryName(view.getId()));
			for (int i = 0; i < rows.getCount(); i++) {
				System.out.println("   " + texts(rows.getView(i, null, (ListView) view)));
			}
		} else if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static String texts(View row) {
		// A TextView gives its own text. Any other view joins its children's texts, so a row
		// holding a title and a description prints as "title | description".
		if (row instanceof TextView) {
			return ((TextView) row).getText().toString();
		}
		StringBuilder line = new StringBuilder();
		for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
			String text = texts(((ViewGroup) row).getChildAt(i));
			// The bar is added only when something is already written and the new text is not
			// empty, so empty texts add neither text nor a separator.
			line.append(line.length() > 0 && !text.isEmpty() ? " | " : "").append(text);
		}
		return line.toString();
	}
}
