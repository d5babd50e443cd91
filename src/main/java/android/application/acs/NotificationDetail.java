/*
 * Form for creating an insurance-policy reminder, or for showing an existing one read-only when
 * started with extras. The expiration date is chosen through a prebuilt DatePickerDialog and kept
 * in milliseconds in ExpireDate. On confirm, the advance-notice field is parsed as whole days and
 * converted to milliseconds, a DataNotification is saved to DataBase, a broadcast with a custom
 * action is sent, and the activity finishes. Any other click handled by onClick simply finishes.
 */
package android.application.acs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.application.acs.data.DataBase;
import android.application.acs.data.DataNotification;
import android.application.acs.util.Template;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import pixilla.application.acs.R;

public class NotificationDetail extends Activity implements View.OnClickListener{
	EditText insuranceName, companyName, tel, insuranceNumber, 
			 notifyDate;
	TextView expirationDate;
	Button confirm, cancel;
	/**
	 * Dialog id passed to showDialog; onCreateDialog maps it to the single prebuilt dateDlg.
	 */
	private static final int MY_DATE_DIALOG_ID = 1;  
	DatePickerDialog dateDlg;
	/**
	 * Expiration time in milliseconds; it starts at the current time and is overwritten whenever a
	 * date is picked.
	 */
	long ExpireDate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        RelativeLayout layout = new RelativeLayout(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.notification_detail, layout);
		confirm = (Button) layout.findViewById(R.id.button1);
		cancel = (Button) layout.findViewById(R.id.button2); 
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		Bundle extras = getIntent().getExtras(); 
		// Built once here; it opens at the fixed initial date given below (monthOfYear is
		// zero-based), not at the current ExpireDate.
		dateDlg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() { 
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) { 
				Time chosenDate = new Time();
				// Time.set(day, month, year) takes a zero-based month and gives local midnight of
				// that day; toMillis(true) ignores daylight-saving time when converting.
				chosenDate.set(dayOfMonth, monthOfYear, year);
				ExpireDate = chosenDate.toMillis(true);
				CharSequence strDate = DateFormat.format("MMMM dd, yyyy",
						ExpireDate);
				expirationDate.setText(strDate);
			}
		}, 2013, 0, 1);
 
		insuranceName = (EditText) layout.findViewById(R.id.editText1);
		companyName = (EditText) layout.findViewById(R.id.editText2);
		tel = (EditText) layout.findViewById(R.id.editText3);
		insuranceNumber = (EditText) layout.findViewById(R.id.editText4);
		notifyDate = (EditText) layout.findViewById(R.id.editText6);

		expirationDate = (TextView) layout.findViewById(R.id.textExpireDate);
		ExpireDate = System.currentTimeMillis();
		expirationDate.setText(DateFormat.format("MMMM dd, yyyy",
				ExpireDate));
		// Extras mean an existing reminder is being shown: every field is filled from the extras
		// and disabled, confirm is hidden and cancel becomes OK, which only finishes the activity.
		if(extras != null){
			insuranceName.setText(extras.getString("insuranceName"));
			companyName.setText(extras.getString("companyName"));
			tel.setText(extras.getString("tel"));
			insuranceNumber.setText(extras.getString("insuranceNumber"));
			notifyDate.setText(extras.getString("notifyDate"));
			// This replaces the current-time text set above with the string passed by the caller;
			// ExpireDate itself keeps the current time.
			expirationDate.setText(extras.getString("expirationDate"));
			insuranceName.setEnabled(false);
			companyName.setEnabled(false);
			tel.setEnabled(false);
			insuranceNumber.setEnabled(false);
			notifyDate.setEnabled(false);
			insuranceName.setEnabled(false);
			expirationDate.setEnabled(false);
			confirm.setVisibility(View.GONE);
			cancel.setText("OK");
			
		}
 
		expirationDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(MY_DATE_DIALOG_ID);
			} 
		});
		
		new Template(this, layout ,0,  R.drawable.main_bg);
		
	}
 
    @Override
    protected Dialog onCreateDialog(int id) { 
    	// Any id other than MY_DATE_DIALOG_ID yields null, so no dialog is shown.
    	Dialog dialog = null;
        switch (id) {
            case MY_DATE_DIALOG_ID: { 
                dialog = dateDlg;
                break;
            }
            
        }
        return dialog;
    } 

	@Override
	public void onClick(View v) {
		// Views are compared by identity; any click that is not on confirm just closes the screen.
		if(v == confirm){
			DataBase db = new DataBase(this);
			try{
				String s_insuranceName = insuranceName.getText().toString();
				String s_companyName = companyName.getText().toString();
				String s_tel = tel.getText().toString();
				String s_insuranceNumber = insuranceNumber.getText().toString();
				// Must be whole days: an empty or non-numeric entry throws NumberFormatException,
				// which is caught below, so nothing is saved and the form stays open with a toast.
				long day = Long.parseLong(notifyDate.getText().toString());
				// Computed in long arithmetic because day is a long, e.g. 7 days gives
				// 24*7*60*60*1000 = 604,800,000 ms.
				long dayMili = 24*day*60*60*1000;
				String s_notifyDate = ""+dayMili;
				
				// The id argument is 0, and the expiration is stored as the string form of
				// ExpireDate plus 1000 ms.
				db.AddDataNotification(new DataNotification(0, 
						s_insuranceName, s_companyName, s_tel, 
						s_insuranceNumber, ""+(ExpireDate+1000), s_notifyDate));
				
				Intent in = new Intent();
				in.setAction("com.calendar.action.setcalendar");
				// Sent only after the record has been written, so any receiver of this custom
				// action sees the new reminder.
				sendBroadcast(in);

				finish();
			}catch (NumberFormatException e) {
				Toast.makeText(this, "กรุณาใส่เฉพาะตัวเลขในช่องเตือนล่วงหน้า", Toast.LENGTH_LONG).show();
			}
		}else{
			finish();
		}
	}
}
