/*
 * Started by alarms from LocalNotification.sendAsAlarm, the service rebuilds the notification from
 * the intent's bundle, posts it only when the app's package does not own the top activity of the
 * most recent task, and then stops itself.
 */
package com.drasano;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class LocalNotificationService extends Service {
	public static final String TAG = "LocalNotificationService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	boolean IsOnTop() {
		ActivityManager mgr = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is checked.
		List<ActivityManager.RunningTaskInfo> taskList = mgr.getRunningTasks(1);
		if (taskList.isEmpty()) return false;
		ActivityManager.RunningTaskInfo info = taskList.get(0);
		return getPackageName().equals(info.topActivity.getPackageName()); 
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
	    Log.i(TAG, "onStartCommand() action=" + intent.getAction() + " class=" + intent.getStringExtra("notifacationClass"));

	    if (!IsOnTop()) {
		    String className = intent.getStringExtra("notifacationClass");
		    try {
		    	Class<?> cls = Class.forName(className);
		    	Bundle bundle = intent.getBundleExtra(LocalNotification.BROAD_NAME);
		    	LocalNotification ln = new LocalNotification(bundle);
		    	ln.send(this, cls);
		    } catch (ClassNotFoundException e) {
		    	Log.i(TAG, "onStartCommand()" + e.getMessage());
		    }
	    }
	    
	    stopSelf();
	    
        // Not sticky: the system does not restart the service after it is killed, and each alarm
        // starts it anew.
        return START_NOT_STICKY;
    }
}
