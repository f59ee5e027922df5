/*
 * Turns a broadcast carrying a "message" extra into a notification titled with the app's name,
 * which opens AppActivity when tapped.
 */
package com.zentatix.triplediamond;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.cpp.AppActivity;

/**
 * Receives the alarm that AppLovinX.addNotification sets and posts its "message" as a
 * notification that opens the game when tapped.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The Intent carries no extras, so the message is not passed on to the game when the
        // player taps.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, AppActivity.class), 0);
        Notification notification = new Notification.Builder(context)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(intent.getStringExtra("message"))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes a newer notification replace one still showing instead of stacking
        // beside it.
        nm.notify(0, notification);
    }
}
