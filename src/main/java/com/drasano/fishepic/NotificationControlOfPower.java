/*
 * Activity with no UI that posts one fixed notification saying the player's lives are full and
 * urging them to come back, then finishes at once; tapping it opens HelloCpp.
 */
package com.drasano.fishepic;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.jallatro.mpay.PaySdk;
import com.jallatro.utils.PubUtils;

public class NotificationControlOfPower extends Activity
{
	public PendingIntent getDefalutIntent(int flag) {
        // Same request code and target as in NotificationControl, so both build matching
        // PendingIntents for HelloCpp.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                1, new Intent(this, HelloCpp.class), flag);
        return pendingIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaySdk.debugPrint("@#$ NotificationControlOfPower message push");
        
        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        int icon = PubUtils.getIdentifier(NotificationControlOfPower.this, "push", "drawable");

        long when = System.currentTimeMillis();
        
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle("生命已满，速度上线！").setContentText("再不来就亏大了！ ")
            .setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
            .setWhen(System.currentTimeMillis())
            .setPriority(Notification.PRIORITY_MAX)
            .setAutoCancel(true)
            .setOngoing(false)
            .setDefaults(Notification.DEFAULT_VIBRATE)
            .setSmallIcon(icon);

        Notification notification = mBuilder.build();
        
        notification.when = when;

       final  int HELLO_ID = 1;
        // Uses the same id 1 as NotificationControl, so a notification from either activity
        // replaces the other's.
        notificationManager.notify(HELLO_ID, notification); // 通知一下才会生效哦
        this.finish();
	}
    
    
}
