/*
 * Activity with no UI that posts one notification taken from the title and content arrays in its
 * launching intent, then finishes at once. A counter kept in private SharedPreferences picks the
 * array entry to show. While the next index is still below the length of delayTimeMills,
 * PaySdk.showNotification is asked to schedule a later notification with that index. Tapping the
 * notification opens HelloCpp.
 */
package com.drasano.fishepic;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.jallatro.mpay.PaySdk;
import com.jallatro.utils.PubUtils;

public class NotificationControl extends Activity
{
    public static int getCurrentNotificationNumber(Activity activity)
    {
        SharedPreferences sp = activity.getSharedPreferences("NotificationControl", MODE_PRIVATE);
        // Defaults to 0 when nothing has been saved, so the first run shows entry 0.
        return sp.getInt("CurrentNotificationNumber", 0);
    }

    public static void saveCurrentNotificationNumber(Activity activity, int number)
    {
        SharedPreferences sp = activity.getSharedPreferences("NotificationControl", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("CurrentNotificationNumber", number);
        // commit writes synchronously, so a read right after it sees the new number.
        editor.commit();
    }

    /**
     * 获取默认的pending intent，点击通知后启动消息启动应用
     *
     * @param flag
     * @return
     */
    public PendingIntent getDefalutIntent(int flag) {
        // Wraps an explicit intent for HelloCpp with request code 1, passing the flag argument
        // through as the PendingIntent flags.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                1, new Intent(this, HelloCpp.class), flag);
        return pendingIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaySdk.debugPrint("@#$ message push");

        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Looks up the drawable named push by name at run time.
        int icon = PubUtils.getIdentifier(NotificationControl.this, "push", "drawable");

        long when = System.currentTimeMillis();
        
        int currentNotificationNumber = getCurrentNotificationNumber(NotificationControl.this);
        PaySdk.debugPrint("@#$ currentNotificationNumber = " + currentNotificationNumber+",name="+getIntent().getStringExtra("name"));
        // The title and content arrays are indexed by the same counter, so each needs more entries
        // than the counter's value, or the lookup throws.
        String[] title = getIntent().getStringArrayExtra("title");
        String[] content = getIntent().getStringArrayExtra("content");
        long[] delayTimeMills = getIntent().getLongArrayExtra("delayTimeMills");
        
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(title[currentNotificationNumber])
            .setContentText(content[currentNotificationNumber])
            .setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
            .setWhen(System.currentTimeMillis())
            .setPriority(Notification.PRIORITY_MAX)
            .setAutoCancel(true)
            .setOngoing(false)
            .setDefaults(Notification.DEFAULT_VIBRATE)
            .setSmallIcon(icon);

        Notification notification = mBuilder.build();
        
        notification.when = when;

        final int HELLO_ID = 1;

        // The fixed id 1 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(HELLO_ID, notification); // 通知一下才会生效哦

        // With three delays and a stored counter of 1, entry 1 is shown and the next index 2 is
        // below 3, so one more notification is scheduled; with a counter of 2 the next index 3
        // ends the chain.
        currentNotificationNumber = currentNotificationNumber + 1;

        // schedule the next notification while entries remain
        if (currentNotificationNumber < delayTimeMills.length) {
            PaySdk.showNotification(this, delayTimeMills, title, content, currentNotificationNumber);
        }
        // Finishes right away, since the activity exists only to post the notification.
        this.finish();
    }
}
