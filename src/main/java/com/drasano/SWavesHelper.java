/*
 * Static Android helpers for a Cocos2d-x game. They show dialogs and send button choices back
 * through native callbacks, open URLs and store pages, cancel local notifications, run the exit
 * sequence, and read package, storage and device values. Most methods take their Context from
 * Cocos2dxActivity.getContext() and cast it to Cocos2dxActivity, so that activity must be live;
 * the package and MAC lookups use ActivityEventDispatcher.GetActivity() instead. Dialog methods
 * post a Runnable through runOnUiThread, so dialogs are always built on the UI thread whatever
 * thread calls them. getPackageValue, and getSystemProperty for keys it does not know, return an
 * empty string rather than null.
 */
package com.drasano;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.jallatro.mpay.Const;
import com.jallatro.mpay.PaySdk;

import java.io.File;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class SWavesHelper
{
	public static String TAG = "SWavesHelper";
	public static Class notificationClass;
	public static int notificationIcon;
	
	public static void InitNotification(Class notificationClass, int notificationIcon)
	{
		// Overwrites the shared static fields on each call; the last call wins.
		SWavesHelper.notificationClass = notificationClass;
		SWavesHelper.notificationIcon = notificationIcon;
	}
	
	/**
	 * Receives 0 when the first button is pressed and 1 when the second is pressed, as computed in
	 * Alert.
	 */
	public static native void AlertCallback(int idx);
	
	public static void Alert(final String title, final String message, final String buttons)
	{
		final Cocos2dxActivity ctx = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		
		ctx.runOnUiThread(
			new Runnable()
			{
				public void run()
				{
					android.util.Log.i(TAG, "Alert("+title+","+message+","+buttons+")");
					
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface di, int button)
						{
							di.dismiss();
							// BUTTON_POSITIVE (-1) -> 0, BUTTON_NEGATIVE (-2) -> 1
							button = Math.abs(button) - 1;
							android.util.Log.i(TAG, "Alert() "+button);
							
							SWavesHelper.AlertCallback(button);
						}
					};
					
				    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				    builder.setTitle(title);
				    builder.setMessage(message);
				    
				    // Button labels are separated by newlines, as in "OK\nCancel": the first label
				    // becomes the positive button, the second the negative, and any more are
				    // ignored. An empty string still splits into one empty token, so a positive
				    // button with an empty label is added.
				    String [] tokens = buttons.split("\n");
				    if (tokens.length > 0)
				    {
				    	builder.setPositiveButton(tokens[0], listener);
    					if (tokens.length > 1)
    					{
    						builder.setNegativeButton(tokens[1], listener);
    					}
				    }
				    
				    builder.show();
				}
			}
		);
	}
	
	public static void SendLocalNotification(String message)
	{
	}
	
	public static void CancelAllLocalNotification(int notificationId)
	{
		LocalNotification.CancelAll(Cocos2dxActivity.getContext(), notificationId);
	}
	
	public static void CancelLocalNotification(int id)
	{
		LocalNotification.Cancel(Cocos2dxActivity.getContext(), id);
	}

	public static native void exit();
	
	public static void Exit()
	{
        //游戏退出接口
        PaySdk.debugPrint("退出游戏");
        // The exit steps run in a fixed order: notification control is stopped, the Finish event
        // is dispatched to listeners, PaySdk's quit routine runs, and background processes for
        // this package are killed last.
        PaySdk.quitNotificationControl();
    	android.util.Log.i(TAG, "6w.Exit()");
		ActivityEventDispatcher.Instance().onEvent(ActivityEventDispatcher.EventType.Finish);

		//调用退出
		Const.quitGame(PaySdk.getContext(), "com.dapai178.chesshall", null);
		
		Context context = Cocos2dxActivity.getContext();
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Kills background processes of this app's own package name; this needs the
		// KILL_BACKGROUND_PROCESSES permission.
		activityManager.killBackgroundProcesses(context.getPackageName());
	}
	
	public static void exitConfirm(final String title, final String ok, final String cancel) {
		final Cocos2dxActivity ctx = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		
		ctx.runOnUiThread(
			new Runnable()
			{
				public void run()
				{
					android.util.Log.i(TAG, "exitConfirm("+title+","+ok+","+cancel+")");
					
				    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				    builder.setTitle(title);
				    builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Only the positive button reaches native exit(); the negative button
							// just dismisses the dialog.
							SWavesHelper.exit();
						}
					});
				    builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				    builder.show();
				}
			}
		);
	}
	
	public static String getAndroidID()
	{
		Context ctx = Cocos2dxActivity.getContext();
		return android.provider.Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	public static String getMACAddress()
	{
		WifiManager wifiManager = (WifiManager)ActivityEventDispatcher.GetActivity().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		return info.getMacAddress();
	}

	public static String getUUID()
	{
		final Cocos2dxActivity ctx = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		final TelephonyManager tm = (TelephonyManager) ctx.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null device id or SIM serial into the text "null", so
		// hashCode is still called on a string.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = android.provider.Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		
		// The ANDROID_ID hash, widened to a long, forms the most significant 64 bits. The device
		// id hash, shifted left 32, is OR-ed with the SIM serial hash to form the least
		// significant 64 bits.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid.toString();
	}
	
	public static String getPackageValue(String key)
	{
		Activity context = ActivityEventDispatcher.GetActivity();
		
		String value = null;
		try
		{
			PackageManager manager = context.getPackageManager(); 
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0); 
			// "id", "version" and "name" come from PackageInfo; any other key is read as a string
			// from the application's manifest meta-data.
			if (key.equals("id"))
				value = info.packageName;
			else if (key.equals("version"))
				value = info.versionName;
			else if (key.equals("name"))
				value = (String)info.applicationInfo.loadLabel(manager);
			else
			{
				ApplicationInfo appInfo = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				value = appInfo.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) { };
		
		if (value == null)
			value = "";
		
		return value;
	}

	// 根据应用上下文 获得应用版本号
	public static int getPackageVersionCode (Activity context) {
		// Stays 0 if the package cannot be found.
		int versionCode = 0;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) { }
		return versionCode;
	}

	public static String getStoragePath()
	{
		String path;
		// With external storage mounted, the path is the external root followed by
		// "/Android/data/", the package id and "/files", and the directories are created if
		// absent. Otherwise Cocos2dx's writable path is used.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getPackageValue("id") + "/files";

			File file = new File(path);
			if (!file.exists())
			{
				try { file.mkdirs(); }
				catch (Error err) { err.printStackTrace(); }
				catch (Exception err) { err.printStackTrace(); }
			}
		}
		else
			path = Cocos2dxHelper.getCocos2dxWritablePath();

		return path;
	}
	
	public static String getSystemProperty(String key)
	{
		// Keys are matched exactly and in order. "mix" joins brand, manufacturer and serial into
		// one "key=value&..." string, and any unknown key returns an empty string.
		if (key.equals("version"))
			return android.os.Build.VERSION.RELEASE;
		else if (key.equals("model"))
			return android.os.Build.MODEL;
		else if (key.equals("name"))
			return android.os.Build.USER;
		else if (key.equals("mac_address"))
			return getMACAddress();
		else if (key.equals("uuid"))
			return getUUID();
		else if (key.equals("androidID"))
			return getAndroidID();
		else if (key.equals("language"))
			return java.util.Locale.getDefault().getLanguage();
		else if (key.equals("country"))
			return java.util.Locale.getDefault().getCountry();
		else if (key.equals("mix"))
			return "brand=" + android.os.Build.BRAND + "&manufacturer=" + android.os.Build.MANUFACTURER + "&serial=" + android.os.Build.SERIAL;
		return "";
	}
	
    public static void vibrate(long milliseconds)
    {
    }
    
    public static void setKeepScreenWake(boolean keep)
    {
    }
    
    public static void openURL(String url)
    {
    	Uri uri = Uri.parse(url);
    	Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
    
    public static void OpenStoreWithPackageName(String package_name, @SuppressWarnings("unused") String alt_url)
    {
    	Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		try  
		{
			// Tries the market: scheme first. If no app can handle it, ActivityNotFoundException
			// falls back to the Google Play web page for the same package.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
		}
		catch (android.content.ActivityNotFoundException anfe)
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + package_name)));  
		}
    }
    
    
    public static void xsellPopUp(String name, String message, final String url, String yes, String no)
    {
    	final Cocos2dxActivity ctx = (Cocos2dxActivity)Cocos2dxActivity.getContext();
		
        ctx.runOnUiThread(
    		new Runnable()
    		{ 
    			@Override
    			public void run()
    			{
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle(name);
                    builder.setMessage(message);
                    builder.setPositiveButton(yes, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                        	dialog.dismiss();
                        	// Only the positive button opens the URL, through openURL with an
                        	// ACTION_VIEW intent; the negative button just dismisses the dialog.
                        	SWavesHelper.openURL(url);
                        }
                    });
                    
                    builder.setNegativeButton(no, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                        	dialog.dismiss();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
    			}
    		} 
    	);
    }
    
    
}
