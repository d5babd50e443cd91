/*
 * Shows the contact screen the same way as AboutUs: the contact_us layout is inflated into a new
 * RelativeLayout, and Template, given 0 and the main_bg drawable, places it in the app's shared
 * frame.
 */
package android.application.acs;

import android.app.Activity;
import android.application.acs.util.Template;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import pixilla.application.acs.R;

public class ContactUs extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout layout = new RelativeLayout(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.contact_us, layout);
		new Template(this, layout, 0, R.drawable.main_bg);
	}
}
