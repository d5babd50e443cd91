/*
 * Keeps one one-shot alarm aimed at TimeAlarm, built from the record that
 * DataBase.getDataCurrentTimeAlarm returns. On boot it only arms the alarm. On the time-change
 * actions and the custom calendar action it first cancels, then arms again. StopAlarm and
 * SetNewAlarm build the same PendingIntent (request code 0, TimeAlarm, FLAG_ONE_SHOT), and that
 * match is what lets the cancel find the alarm that was armed.
 */
package android.application.acs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.application.acs.data.DataBase;
import android.application.acs.data.DataNotification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver 
	{
    @Override
    public void onReceive(Context context, Intent intent) 
   
   { 	
    	Log.w("","-------------- RECEIVER----------------------");
    	/**
    	 * Set alarm Receiver when ACS started
    	 */
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
       {	       	
        	Log.w("","-------------- BOOTS COMPLETE ----------------------");
            
        	// There is no cancel before arming here, because AlarmManager clears all alarms on
        	// reboot and nothing is pending.
        	SetNewAlarm(context,System.currentTimeMillis());

            
       } 
        else if(intent.getAction().equals("android.intent.action.TIME_SET"))
        {           
        	// Cancelling first makes sure the alarm left pending is the one computed against the
        	// new clock and the current database record.
        	StopAlarm(context);
        	SetNewAlarm(context,System.currentTimeMillis());
        }
        else if(intent.getAction().equals("android.intent.action.ACTION_TIME_CHANGED"))
        {        	
        	StopAlarm(context);
        	SetNewAlarm(context,System.currentTimeMillis());
        }
        else if(intent.getAction().equals("com.calendar.action.setcalendar"))
        {        	
        	StopAlarm(context);
        	SetNewAlarm(context,System.currentTimeMillis());
        	Log.w("","-------------- RECEIVER2----------------------");
        }
    }
        
    /**
     * Matches the PendingIntent by request code 0, the TimeAlarm component and SetNewAlarm's
     * FLAG_ONE_SHOT; extras are ignored in the match, so this cancels whatever SetNewAlarm armed
     * regardless of NAME or EXPIRE_DATE.
     */
    private void StopAlarm(Context context)
    {
    	  AlarmManager am;    	 
    	  am =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	  Intent I = new Intent(context,TimeAlarm.class);
          PendingIntent P = PendingIntent.getBroadcast(context, 0, I, PendingIntent.FLAG_ONE_SHOT);         
          am.cancel(P);
          // Cancelling the PendingIntent itself, and not only the alarm, invalidates the token, so
          // the next getBroadcast in SetNewAlarm creates a fresh one that carries the new extras.
          P.cancel();
    }
    
    private void SetNewAlarm(Context context, long currenttime)
    {
    	DataBase db = new DataBase(context);		
		DataNotification dataN = db.getDataCurrentTimeAlarm(context);
		
		// With no record, nothing is armed, so after a cancel no alarm remains.
		if(dataN != null)
		{
			  // The expiration date is stored as epoch milliseconds in a string. A non-numeric
			  // value throws NumberFormatException out of onReceive.
			  long currentTimeAlarm =  Long.parseLong(dataN.getExpirationDate());		    	
		      Log.w("","SET NEW CurrentTime Alarm = "+ currentTimeAlarm);		 
		      
		      AlarmManager am;
		      am =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		      Intent intent = new Intent(context, TimeAlarm.class);
		      // The empty-string concatenation turns a null name or date into the text "null"
		      // rather than a missing extra.
		      intent.putExtra("NAME", ""+dataN.getInsuranceName());  
		      intent.putExtra("EXPIRE_DATE", ""+dataN.getDayExpirationDate());
		      PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);		      
		      // RTC uses wall-clock time and does not wake the device. A time already in the past
		      // fires immediately.
		      am.set(AlarmManager.RTC, currentTimeAlarm, pendingIntent);	
		        
		}
    }
}
