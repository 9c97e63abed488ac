/*
 * Receives push broadcasts and sends each one either to a running AxisPush client or, when none
 * exists, to shared preferences or a launched activity. onReceive picks a branch by action.
 * Registration results go to handleRegistration. Received messages are flattened into a String map
 * for AxisPush.onReceivePush. A third action only logs its extras. The registration ID and result
 * live in static fields, so they outlive any single receiver instance. Without a client, a
 * successful ID is saved and the version preference is cleared, so a later registration sends it.
 */
package axis.anytime.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AxisPushReceiver extends BroadcastReceiver {

	public static String PUSH_REGISTRATION_ACTION = "axis.anytime.push.REGISTRATION";
	public static String PUSH_RECEIVE_ACTION = "axis.anytime.push.RECEIVE";

	private static PowerManager.WakeLock sCpuWakeLock;
	/**
	 * Set from every registration broadcast; null when the broadcast carried no registration_id.
	 */
	private static String m_strRegistrationID = "";
	/**
	 * Holds the error code or SUCCESS. It keeps its previous value when a broadcast has neither an
	 * error nor an ID.
	 */
	private static String m_strPushResult = "";
	
	private void handleRegistration(final Context context, Intent intent) {
		
		boolean bFlag = false;
		m_strRegistrationID = intent.getStringExtra("registration_id");
		
		if (intent.getStringExtra("error") != null) {
			if ("ACCOUNT_MISSING".equals(intent.getStringExtra("error"))) {
				bFlag = true;
			} else {
				if ("SERVICE_NOT_AVAILABLE".equals(intent.getStringExtra("error"))) {
					bFlag = true;
				}
			}
			// Any error string becomes the result, not just the two codes tested above.
			m_strPushResult = intent.getStringExtra("error");
			
		} else {
			if (m_strRegistrationID != null) {
				m_strPushResult = "SUCCESS";
			}
		}
		
		// A live client always gets the result and ID, whatever the outcome; without one, only a
		// SUCCESS is persisted.
		AxisPush axisPush = AxisPush.sharedAxisPush();
		if( axisPush != null )
			axisPush.SetRegistrationID(m_strPushResult, m_strRegistrationID);
		else if( "SUCCESS".equals(m_strPushResult) ) {	// no client runs: the next registration (a push's, the app's) sends it
			context.getSharedPreferences(AxisPush.PUSH_KEY, Context.MODE_PRIVATE).edit().putString(AxisPush.PUSH_KEY, m_strRegistrationID).commit();
			context.getSharedPreferences(AxisPush.PUSH_VERSION, Context.MODE_PRIVATE).edit().clear().commit();	// not registered yet: a push's registration goes out
		}
	}
	
	private static boolean m_bFlag = false;
	private void showMessage(Context context, String pType, String pSkey) {
		
		// A missing or blank key means there is nothing to open, so no activity is started.
		if( pSkey == null || pSkey.trim().length() < 1 ) return;
		
		Intent pIntent = new Intent(android.content.Intent.ACTION_VIEW);
    	pIntent.setClassName("kr.co.cyvero.stockfit", "kr.co.cyvero.stockfit.main.PushActivity");
    	// NEW_TASK is needed because a receiver's context is not an activity context.
    	pIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	pIntent.putExtra("msgType", pType);
    	pIntent.putExtra("msgSkey", pSkey);
    	
    	// ISHOME tells the target activity whether a launcher was in front when the push arrived.
    	if(IsHomeScreen(context)) {
    		pIntent.putExtra("ISHOME", true);
    	}else {
    		pIntent.putExtra("ISHOME", false);
    	}

    	context.startActivity(pIntent);
	}
	
	/**
	 * Takes the top activity's package from the most recent running task and compares it with
	 * every activity that answers the HOME intent. A match means a home screen is showing. When no
	 * task info is available, the result is false.
	 */
	public boolean IsHomeScreen(Context context) {

		PackageManager packageManager;

		boolean is_home = false;

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) return is_home;
		ActivityManager.RunningTaskInfo topActivity = tasks.get(0);
		ComponentName componentInfo = topActivity.topActivity;

		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_HOME);

		packageManager = context.getPackageManager();

		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);

		for (int i = 0; i < list.size(); i++) {

			ResolveInfo info = list.get(i);
			Log.d("PUSH", "PACKAGE NAME~~~~ " + info.activityInfo.packageName + ", Current " + componentInfo.getPackageName());
			if (componentInfo.getPackageName().equals(info.activityInfo.packageName)) {
				Log.e("PUSH", "ONHOMESCREEN");
				is_home = true;
				break;
			}
		}
		return is_home;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The action is expected to be non-null. Registration is checked first, then message
		// receipt.
		if(intent.getAction().equals(PUSH_REGISTRATION_ACTION)){
			
			Log.d("anytime", "PUSH_REGISTRATION_ACTION");
			handleRegistration(context, intent);
			
		} else if(intent.getAction().equals(PUSH_RECEIVE_ACTION)){
			
			Log.d("anytime", "PUSH_RECEIVE_ACTION");
			HashMap<String, String> rst = null;
			Bundle b = intent.getExtras();
			rst = new HashMap<String, String>();
			// Every extra is turned into a String with toString, so each extra value must be
			// non-null.
			for(String k : b.keySet()){
				rst.put(k, b.get(k).toString());
			}

			String s_push_type		= intent.getExtras().getString("msgType");
			String s_push_message	= intent.getExtras().getString("msg");
			String s_push_skey		= intent.getStringExtra("msgSkey");
			
			Log.d("anytime", "RECEIVE["+s_push_skey+"]");

			AxisPush axisPush = AxisPush.sharedAxisPush();
			Log.d("anytime", "AxisPush["+axisPush+"]");
			// With no client running, the push is shown by launching the activity directly, and
			// only when it carries a msgSkey.
			if( axisPush != null )
				axisPush.onReceivePush("", rst);
			else {
				if( s_push_skey != null )
					showMessage(context, s_push_type, s_push_skey);
			}
			
			
		}  else if(intent.getAction().equals("kr.co.cyvero.StockTalk.push.SEND")) {
			
			// This action is only logged; nothing is forwarded.
			Log.d("anytime", "kr.co.cyvero.StockTalk.push.SEND");
			Bundle extras = intent.getExtras();
	        if ( extras != null ) {
	        	Set<String> skeys = extras.keySet();
	        	
	        	Object sst = null;
	        	for(String key : skeys) {
	        		sst = extras.get(key);
	        		Log.d("anytime", "getExtras["+key+"]["+sst.toString()+"]");
	        	}
	        }
		}
		
	}
	
	
}
